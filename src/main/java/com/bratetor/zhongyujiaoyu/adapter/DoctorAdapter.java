/*
 * List adapter over a list of DoctorInfo, held by reference. It fills recycled rows through a view
 * holder with name, hospital, title and formatted price, and a tap opens DoctorDetailActivity with
 * that doctor. Avatars come first from ChatHelper's bitmap cache, keyed by username. On a miss the
 * row shows the default avatar and asks ChatHelper for the doctor's community profile by umid. The
 * picture URL from that profile is then loaded through WhiteDoc's image loader and the bitmap is
 * stored in the cache, so later binds of the same doctor skip the network.
 */
package com.bratetor.zhongyujiaoyu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.WhiteDoc;
import com.bratetor.zhongyujiaoyu.activity.DoctorDetailActivity;
import com.bratetor.zhongyujiaoyu.callback.DocPicCallback;
import com.bratetor.zhongyujiaoyu.callback.ImageCallback;
import com.bratetor.zhongyujiaoyu.chat.ChatHelper;
import com.bratetor.zhongyujiaoyu.chat.ImageListeners;
import com.bratetor.zhongyujiaoyu.model.DocCmPic;
import com.bratetor.zhongyujiaoyu.model.DoctorInfo;

import java.util.List;

/**
 * 医生列表Adapter，点击一行进入该医生详细
 */
public class DoctorAdapter extends BaseAdapter {

    private Context context;
    private List<DoctorInfo> doctors;

    public DoctorAdapter(Context context, List<DoctorInfo> doctors) {
        this.context = context;
        this.doctors = doctors;
    }

    @Override
    public int getCount() {
        return doctors.size();
    }

    @Override
    public Object getItem(int position) {
        return doctors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated, its views are looked up once, and the holder is kept in the row's
        // tag; a recycled convertView reuses that holder.
        DoctorViewHolder holder = null;
        if (convertView == null) {
            holder = new DoctorViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.doctor_list_item, parent, false);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.doctor_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.doctor_name);
            holder.hosView = (TextView) convertView.findViewById(R.id.doctor_hos);
            holder.titleView = (TextView) convertView.findViewById(R.id.doctor_title);
            holder.priceView = (TextView) convertView.findViewById(R.id.doctor_price);
            convertView.setTag(holder);
        } else {
            holder = (DoctorViewHolder) convertView.getTag();
        }

        final DoctorInfo doctor = doctors.get(position);
        holder.nameView.setText(doctor.getNickname());
        holder.hosView.setText(doctor.getHos());
        holder.titleView.setText(doctor.getTitle());
        // R.string.price is used as a format string, with the expenses value as its argument.
        holder.priceView.setText(String.format(context.getString(R.string.price), doctor.getExpenses()));
        showAvatar(doctor, holder.avatarView);

        // Each bind sets a new listener that replaces the old one, so a recycled row opens the
        // doctor now at this position, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = (Activity) context;
                Intent intent = new Intent(activity, DoctorDetailActivity.class);
                intent.putExtra("userInfo", doctors.get(position));
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    // 头像：先取缓存，否则从社区资料取头像地址再加载
    private void showAvatar(final DoctorInfo doctor, final ImageView imageView) {
        Bitmap cached = ChatHelper.getInstance().getBitmapCache().get(doctor.getUsername());
        // The tag marks which doctor this view currently shows; it is set before the async load so
        // the callback can tell whether the row has been rebound.
        imageView.setTag(doctor.getUsername());
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // The placeholder clears any avatar left over from the row's previous doctor while the
        // profile loads.
        imageView.setImageResource(R.drawable.ease_default_avatar);
        ChatHelper.getInstance().loadUserProfile(doctor.getUmid(), new DocPicCallback() {
            @Override
            public void onDocPic(DocCmPic docCmPic) {
                // Example: a row bound to doctor A is scrolled and rebound to B before A's profile
                // arrives; the tag is now B's username, so A's picture is dropped.
                if (!doctor.getUsername().equals(imageView.getTag())) {
                    return;
                }
                imageView.setTag(docCmPic.getPicUrl());
                WhiteDoc.getInstance().getImageLoader().get(docCmPic.getPicUrl(),
                        ImageListeners.createCallbackListener(imageView, new ImageCallback() {
                            @Override
                            public void onImageLoaded(String url, Bitmap bitmap) {
                                // Cached under the username, not the URL, so the lookup at the top
                                // of showAvatar hits on the next bind.
                                ChatHelper.getInstance().getBitmapCache().put(doctor.getUsername(), bitmap);
                            }

                            @Override
                            public void onComplete() {
                            }
                        }));
            }
        });
    }

    private final class DoctorViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView hosView;
        private TextView titleView;
        private TextView priceView;
    }
}
