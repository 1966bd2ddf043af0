package com.bratetor.zhongyujiaoyu.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.model.OrderInfo;

/**
 *  OrderProgressAdapter to make show a list that show the process of order.
 *  total has seven steps, and show current step.
 */
public class OrderProgressAdapter extends BaseAdapter {

    private Context context;
    private OrderInfo order;
    private String orderStatus = "";

    public OrderProgressAdapter(Context context,OrderInfo order) {
        this.context = context;
        this.order = order;
        orderStatus = order.getOrderstatus();
        Log.e("aaa",orderStatus);
    }

    @Override
    public int getCount() {
        return 7;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        OrderProgressViewHolder holder = null;

        if(convertView == null) {
            holder = new OrderProgressViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.order_list_item,parent,false);
            // 状态图标
            holder.stepIcon1 = (ImageView)convertView.findViewById(R.id.iv1);
            holder.stepIcon2 = (ImageView)convertView.findViewById(R.id.iv2);
            holder.stepIcon3 = (ImageView)convertView.findViewById(R.id.iv3);
            holder.stepIcon4 = (ImageView)convertView.findViewById(R.id.iv4);
            holder.stepIcon5 = (ImageView)convertView.findViewById(R.id.iv5);
            // 状态描述
            holder.titleView = (TextView)convertView.findViewById(R.id.tv_title);
            // 订单生成时间
            holder.timeView = (TextView)convertView.findViewById(R.id.tv_time);
            // 订单解释
            holder.detailView = (TextView)convertView.findViewById(R.id.tv_detail);
            // 设置Holder
            convertView.setTag(holder);
        }else {
            holder = (OrderProgressViewHolder)convertView.getTag();
        }

        // 设置列表显示信息
        switch (position) {

            case 0:
                holder.titleView.setText("支付服务费");
                break;

            case 1:
                holder.titleView.setText("等待医生接单");
                break;

            case 2:
                holder.titleView.setText("护士已接单");
                break;

            case 3:
                holder.titleView.setText("等待用户确认服务开始");
                break;

            case 4:
                holder.titleView.setText("服务开始");
                break;

            case 5:
                holder.titleView.setText("完成服务");
                break;

            case 6:
                holder.titleView.setText("等待用户去人完成服务并评价");
                break;

            default:
                break;
        }

        // 设置状态图标
        bindStatusIcons(holder,position);

        convertView.setClickable(false);

        return convertView;
    }


    /**
     * bindStatusIcons, judge position and set chosen icon.
     */
    private void bindStatusIcons(OrderProgressViewHolder holder, int position) {

        holder.detailView.setText("");

        if (position < Integer.parseInt(orderStatus)) {

            holder.timeView.setText("");
            // display stepIcon1
            holder.stepIcon1.setVisibility(View.VISIBLE);
            holder.stepIcon2.setVisibility(View.GONE);
            holder.stepIcon3.setVisibility(View.GONE);
            holder.stepIcon4.setVisibility(View.GONE);
            holder.stepIcon5.setVisibility(View.GONE);


        } else if (position == Integer.parseInt(orderStatus)) {

            if (position != 6) {

                holder.timeView.setText(order.getBuilddate());
                // display stepIcon3
                holder.stepIcon3.setVisibility(View.VISIBLE);
                holder.stepIcon2.setVisibility(View.GONE);
                holder.stepIcon1.setVisibility(View.GONE);
                holder.stepIcon4.setVisibility(View.GONE);
                holder.stepIcon5.setVisibility(View.GONE);

            } else {

                holder.timeView.setText(order.getBuilddate());
                // if position is 6 then display stepIcon4
                holder.stepIcon3.setVisibility(View.GONE);
                holder.stepIcon2.setVisibility(View.GONE);
                holder.stepIcon1.setVisibility(View.GONE);
                holder.stepIcon4.setVisibility(View.VISIBLE);
                holder.stepIcon5.setVisibility(View.GONE);

            }

        } else if (position > Integer.parseInt(orderStatus)) {

            holder.timeView.setText("");
            // display stepIcon2
            holder.stepIcon2.setVisibility(View.VISIBLE);
            holder.stepIcon1.setVisibility(View.GONE);
            holder.stepIcon3.setVisibility(View.GONE);
            holder.stepIcon4.setVisibility(View.GONE);
            holder.stepIcon5.setVisibility(View.GONE);
        }

    }


    // 管理每个列表项中子空间
    public static class OrderProgressViewHolder {
        // 状态图标
        private ImageView stepIcon1;
        private ImageView stepIcon2;
        private ImageView stepIcon3;
        private ImageView stepIcon4;
        private ImageView stepIcon5;
        // 进程标题
        private TextView titleView;
        // 订单生成时间，完成支付时间，取消时间。
        private TextView timeView;
        // 订单解释
        private TextView detailView;
    }
}
