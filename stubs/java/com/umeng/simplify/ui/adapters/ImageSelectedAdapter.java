// Local stand-in for the Umeng community SDK.
package com.umeng.simplify.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.core.imageloader.UMImageLoader;
import com.umeng.comm.core.utils.CommonUtils;
import com.umeng.comm.core.utils.DeviceUtils;
import com.umeng.common.ui.activitie.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The picked images as square cells, four a row; the ADD_IMAGE_PATH_SAMPLE entry is drawn as the
 * "+" cell, each other cell has a delete mark. Deleting puts the "+" cell back when it is missing.
 */
public class ImageSelectedAdapter extends BaseAdapter {
    private static final int MAX_IMAGES = 9;
    private final Context mContext;
    private final UMImageLoader mImageLoader;
    private final ArrayList<String> mData = new ArrayList<String>();
    private OnImageDeleteListener mDeleteListener;
    /** Where a "+" cell put back by a delete goes: first (true) or last. */
    private boolean mAddBtnFirst;

    public interface OnImageDeleteListener {
        void onImageDelete();
    }

    public ImageSelectedAdapter(Context context) {
        mContext = context;
        mImageLoader = context instanceof BaseFragmentActivity
                ? ((BaseFragmentActivity) context).getImageLoader() : new UMImageLoader();
    }

    public void setOnImageDeleteListener(OnImageDeleteListener listener) {
        mDeleteListener = listener;
    }

    /** The live list this adapter shows. */
    public ArrayList<String> getDataSource() {
        return mData;
    }

    public void reverseAddBtnPositon() {
        mAddBtnFirst = !mAddBtnFirst;
    }

    public void addToFirst(String path) {
        mData.add(0, path);
        notifyDataSetChanged();
    }

    /** Shows these paths in place of the current ones. */
    public void updateListViewData(List<String> paths) {
        mData.clear();
        mData.addAll(paths);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int size = (DeviceUtils.getScreenSize(mContext).x - CommonUtils.dip2px(mContext, 36)) / 4;
        FrameLayout cell = new FrameLayout(mContext);
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        final String path = mData.get(position);
        if (Constants.ADD_IMAGE_PATH_SAMPLE.equals(path)) {
            TextView add = new TextView(mContext);
            add.setText("+");
            add.setTextSize(32);
            add.setGravity(Gravity.CENTER);
            add.setBackgroundColor(Color.LTGRAY);
            cell.addView(add, new FrameLayout.LayoutParams(size, size));
            return cell;
        }
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageLoader.displayImage(path, image);
        cell.addView(image, new FrameLayout.LayoutParams(size, size));
        TextView delete = new TextView(mContext);
        delete.setText("×");
        delete.setTextColor(Color.WHITE);
        delete.setBackgroundColor(Color.RED);
        delete.setGravity(Gravity.CENTER);
        int deleteSize = CommonUtils.dip2px(mContext, 20);
        cell.addView(delete, new FrameLayout.LayoutParams(deleteSize, deleteSize, Gravity.TOP | Gravity.END));
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeImage(path);
            }
        });
        return cell;
    }

    private void removeImage(String path) {
        mData.remove(path);
        if (!mData.contains(Constants.ADD_IMAGE_PATH_SAMPLE) && mData.size() < MAX_IMAGES) {
            if (mAddBtnFirst) {
                mData.add(0, Constants.ADD_IMAGE_PATH_SAMPLE);
            } else {
                mData.add(Constants.ADD_IMAGE_PATH_SAMPLE);
            }
        }
        notifyDataSetChanged();
        if (mDeleteListener != null) {
            mDeleteListener.onImageDelete();
        }
    }
}
