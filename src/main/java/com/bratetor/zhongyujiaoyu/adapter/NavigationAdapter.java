/*
 * Shows a list of PriceResult service entries, each row with a name, description, price range and
 * an icon loaded from the network. Tapping a row starts MyorderActivity and passes the tapped
 * entry to it. The context must be an Activity, because the click handler casts it.
 */
package com.bratetor.zhongyujiaoyu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.WhiteDoc;
import com.bratetor.zhongyujiaoyu.activity.MyorderActivity;
import com.bratetor.zhongyujiaoyu.chat.ImageListeners;
import com.bratetor.zhongyujiaoyu.model.PriceResult;

import java.util.List;

/**
 *  navigation adapter to make show list view
 */
public class NavigationAdapter extends BaseAdapter {

    private Context context;
    private List<PriceResult> items;
    /**
     * Reassigned on every getView call. The click listener reads the entry from items by position
     * rather than from this field.
     */
    private PriceResult item;

    public NavigationAdapter(Context context,List<PriceResult> navigationInfoList) {
        this.context = context;
        this.items = navigationInfoList;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        NavigationViewHolder holder = null;
        item = items.get(position);

        if(convertView == null) {
            holder = new NavigationViewHolder();
            // Inflating against the parent with attachToRoot false gives the row the list's layout
            // params without adding it to the list.
            convertView = LayoutInflater.from(this.context).inflate(R.layout.navigation_list_item,parent,false);
            // 类型图片
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv);
            // 类型名称
            holder.typeView = (TextView) convertView.findViewById(R.id.text_type);
            // 类型解释
            holder.explainView = (TextView) convertView.findViewById(R.id.text_explain);
            // 类型费用
            holder.moneyView = (TextView) convertView.findViewById(R.id.text_money);
            // 设置Holder
            convertView.setTag(holder);
        }else {
            holder = (NavigationViewHolder)convertView.getTag();
        }

        // 绑定数据
        holder.typeView.setText(item.getServicename());
        holder.explainView.setText(item.getServicedes());
        // Shown as min and max joined by a hyphen, so 50 and 100 display as "50-100".
        holder.moneyView.setText(item.getMinmoney()+"-"+item.getMaxmoney());
        // The URL is stored as the tag before the request starts, so the tag is already in place
        // when the listener handles the response.
        holder.iconView.setTag(item.getImage());
        WhiteDoc.getInstance().getImageLoader().get(item.getImage(), ImageListeners.createPlaceholderListener(holder.iconView));

        // 对每个选项设置监听
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取上下文的Activity
                Activity activity = (Activity)context;
                Intent intent = new Intent(activity,MyorderActivity.class);
                // The whole PriceResult travels as the extra named "serviceid", so it goes through
                // putExtra's Serializable or Parcelable overload.
                intent.putExtra("serviceid",items.get(position));
                activity.startActivity(intent);
            }
        });

        return convertView;
    }

    // 管理每个列表项中子空间
    private final class NavigationViewHolder {
        // 类型图片
        private ImageView iconView;
        // 类型名称
        private TextView typeView;
        // 类型解释
        private TextView explainView;
        // 类型费用
        private TextView moneyView;
    }
}
