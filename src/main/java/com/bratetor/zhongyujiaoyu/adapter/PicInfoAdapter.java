/*
 * Lists department pictures, each row showing a bitmap the item already holds. Tapping a row opens
 * the doctor list screen and passes that item's URL as an extra.
 */
package com.bratetor.zhongyujiaoyu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.activity.DoctorListMyActivity;
import com.bratetor.zhongyujiaoyu.model.KsPicInfo;

import java.util.List;

/**
 * 科室列表Adapter
 */
public class PicInfoAdapter extends BaseAdapter {

	private Context context;

	private Activity activity;

	private com.android.volley.toolbox.ImageLoader imageLoader;

	private List<KsPicInfo> picInfos;

	public PicInfoAdapter(Context context, List<KsPicInfo> picInfos) {
		this.context = context;
		this.picInfos = picInfos;
		// The context must be an Activity; any other context makes this cast throw
		// ClassCastException.
		this.activity=(Activity) context;
	}

	@Override
	public int getCount() {
		return picInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return picInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		
		
		PortraitViewHolder holder = null;
		if (convertView == null) {
			// Inflated with a null parent, so layout parameters from the XML root element are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.kslist_item, null);
			holder = new PortraitViewHolder();
			holder.portraitView = (ImageView) convertView.findViewById(R.id.iv_portrait);
			convertView.setTag(holder);
		} else {
			holder = (PortraitViewHolder) convertView.getTag();
		}

		
		final KsPicInfo picInfo  = picInfos.get(position);
		Log.e("kspicinfo", picInfo.getUrl());
		
		// Shows the bitmap held by the item, and a null bitmap clears the image. The adapter does
		// no loading of its own.
		holder.portraitView.setImageBitmap(picInfo.getBitmap());
		
		
		    // A new listener is set on every bind, so a tap on a recycled view uses the item of
		    // its current position.
		    convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(context, DoctorListMyActivity.class);
				
				  // The URL is passed under the key doctor_listinfo.
				  intent.putExtra("doctor_listinfo", picInfo.getUrl());
				  Log.e("docurl",picInfo.getUrl());
				  activity.startActivity(intent);
				
			}
		});
		
		return convertView;
	}

	/**
	 * 科室列表图片ViewHolder
	 */
	public final class PortraitViewHolder {

		public ImageView portraitView;

	}

}
