/*
 * Renders a fixed seven-step progress list for one order, each row titled by its position and
 * marked with one of four icons. The icon comes from comparing the row's position with the order's
 * numeric status. Rows before the status are done, the row equal to it is current (or gets the end
 * icon at step 6), and rows after it are waiting. The status is read once in the constructor, so
 * the list shows the order as it was when the adapter was created.
 */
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
    /**
     * Must hold an integer string, because bindStatusIcons parses it for every row and a
     * non-numeric value throws NumberFormatException.
     */
    private String orderStatus = "";

    public OrderProgressAdapter(Context context,OrderInfo order) {
        this.context = context;
        this.order = order;
        orderStatus = order.getOrderstatus();
        Log.e("aaa",orderStatus);
    }

    @Override
    public int getCount() {
        // Always seven rows, whatever the order's status.
        return 7;
    }

    @Override
    public Object getItem(int position) {
        // There is no backing item list, so the position alone drives each row.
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
            holder.doneIcon = (ImageView)convertView.findViewById(R.id.iv1);
            holder.waitIcon = (ImageView)convertView.findViewById(R.id.iv2);
            holder.nowIcon = (ImageView)convertView.findViewById(R.id.iv3);
            holder.endIcon = (ImageView)convertView.findViewById(R.id.iv4);
            holder.placeholderIcon = (ImageView)convertView.findViewById(R.id.iv5);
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

            // Titles are fixed per position, and position numbers are compared directly against
            // the status value in bindStatusIcons.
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

        // Cleared on every bind, so a recycled row never keeps old detail text.
        holder.detailView.setText("");

        // With status "3", rows 0 to 2 get the done icon, row 3 gets the current icon and the
        // build date, and rows 4 to 6 get the wait icon. A negative status such as "-2" marks
        // every row waiting, and a status of 7 or more marks every row done.
        if (position < Integer.parseInt(orderStatus)) {

            holder.timeView.setText("");
            // display doneIcon
            holder.doneIcon.setVisibility(View.VISIBLE);
            holder.waitIcon.setVisibility(View.GONE);
            holder.nowIcon.setVisibility(View.GONE);
            holder.endIcon.setVisibility(View.GONE);
            // Each branch sets all five icons, with one VISIBLE and four GONE, so a recycled row
            // shows exactly one icon.
            holder.placeholderIcon.setVisibility(View.GONE);


        } else if (position == Integer.parseInt(orderStatus)) {

            // Reaching exactly step 6 shows the end icon instead of the current icon.
            if (position != 6) {

                // Only the row matching the status shows a time, and that time is always the
                // order's build date.
                holder.timeView.setText(order.getBuilddate());
                // display nowIcon
                holder.nowIcon.setVisibility(View.VISIBLE);
                holder.waitIcon.setVisibility(View.GONE);
                holder.doneIcon.setVisibility(View.GONE);
                holder.endIcon.setVisibility(View.GONE);
                holder.placeholderIcon.setVisibility(View.GONE);

            } else {

                holder.timeView.setText(order.getBuilddate());
                // if position is 6 then display endIcon
                holder.nowIcon.setVisibility(View.GONE);
                holder.waitIcon.setVisibility(View.GONE);
                holder.doneIcon.setVisibility(View.GONE);
                holder.endIcon.setVisibility(View.VISIBLE);
                holder.placeholderIcon.setVisibility(View.GONE);

            }

        } else if (position > Integer.parseInt(orderStatus)) {

            holder.timeView.setText("");
            // display waitIcon
            holder.waitIcon.setVisibility(View.VISIBLE);
            holder.doneIcon.setVisibility(View.GONE);
            holder.nowIcon.setVisibility(View.GONE);
            holder.endIcon.setVisibility(View.GONE);
            holder.placeholderIcon.setVisibility(View.GONE);
        }

    }


    // 管理每个列表项中子空间
    public static class OrderProgressViewHolder {
        // 状态图标
        private ImageView doneIcon;
        private ImageView waitIcon;
        private ImageView nowIcon;
        private ImageView endIcon;
        private ImageView placeholderIcon;
        // 进程标题
        private TextView titleView;
        // 订单生成时间，完成支付时间，取消时间。
        private TextView timeView;
        // 订单解释
        private TextView detailView;
    }
}
