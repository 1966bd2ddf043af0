/*
 * Lists OrderInfo records, each row showing the total to two decimals, a title built from the fid
 * and pid codes, the id, the build date, a status text and a service icon. Tapping a row opens
 * OrderInfoActivity with the order and the list type. The constructor maps each price entry's
 * service id to its image URL, and getView looks up that map by the order's pid to choose the
 * icon. Turning codes into text is split across bindFidTitle, which picks the category and passes
 * it to bindPidLabel for the service name, and bindStatusText.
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
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.WhiteDoc;
import com.bratetor.zhongyujiaoyu.activity.OrderInfoActivity;
import com.bratetor.zhongyujiaoyu.chat.ImageListeners;
import com.bratetor.zhongyujiaoyu.model.OrderInfo;
import com.bratetor.zhongyujiaoyu.model.PriceResult;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  OrderListAdapter to make chosen order list in view
 */
public class OrderListAdapter extends BaseAdapter {

    private Context context;
    private List<OrderInfo> orders;
    private List<PriceResult> prices;
    private TextView unusedLabel;   // 找不到地方使用
    private ImageLoader imageLoader;
    private String orderListType;
    /**
     * Keyed by service id. When two price entries share an id, the later one's URL wins.
     */
    private Map<String,String> pidImageUrls = new HashMap<String, String>();

    public OrderListAdapter(Context context,List<OrderInfo> orders,List<PriceResult> prices,String orderListType) {
        this.context = context;
        this.orders = orders;
        this.prices = prices;
        this.orderListType = orderListType;

        // The map is built once here, so later changes to the prices list don't reach it.
        for (PriceResult p : prices) {
            pidImageUrls.put(p.getServiceid(),p.getImage());
            Log.e(p.getServiceid(),p.getImage());
        }
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        OrderListViewHolder holder = null;

        final OrderInfo order = orders.get(i);
        if(convertView == null) {

            holder = new OrderListViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.order_listview_item,parent,false);
            // set icon
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv);
            // order id
            holder.idView = (TextView) convertView.findViewById(R.id.text_id);
            // order title
            holder.fidView = (TextView) convertView.findViewById(R.id.text_fid);
            // order money
            holder.moneyView = (TextView) convertView.findViewById(R.id.text_money);
            // order time
            holder.timeView = (TextView) convertView.findViewById(R.id.text_time);
            // order type
            holder.statusView = (TextView) convertView.findViewById(R.id.text_type);

            convertView.setTag(holder);

        } else {
            holder = (OrderListViewHolder)convertView.getTag();
        }

        // set view infos
        if (!order.getTotalmoney().equals("")) {
            // The total is parsed as a BigDecimal and shown with exactly two decimals, so "12.5"
            // becomes "12.50". A non-numeric string throws NumberFormatException. An empty total
            // clears the field, so a recycled row shows no old amount.
            holder.moneyView.setText(new DecimalFormat("0.00").format(new BigDecimal(order.getTotalmoney())));
        } else {
            holder.moneyView.setText("");
        }

        // A title is written only for fid "1", "2" or "3" together with a pid that bindPidLabel
        // knows. Otherwise fidView keeps whatever text it last held.
        bindFidTitle(order,holder);

        holder.idView.setText(order.getId());
        holder.timeView.setText(order.getBuilddate());

        // Status codes outside the mapped set leave statusView with its previous text.
        bindStatusText(order,holder);

        // 根据pid判断用户选择哪个服务类型
        if(order.getPid() != null && !order.getPid().equals("")) {

            // Uses the price-list icon when the pid is nonzero and known, and the launcher icon
            // otherwise. A null or empty pid leaves the ImageView unchanged.
            if (!order.getPid().equals("0") && pidImageUrls.get(order.getPid()) != null){
                // 设置服务类型图标
                String url = pidImageUrls.get(order.getPid());
                holder.imageView.setTag(url);
                // The shared loader is fetched from WhiteDoc on each bind and kept in the field.
                imageLoader = WhiteDoc.getInstance().getImageLoader();
                imageLoader.get(url, ImageListeners.createPlaceholderListener(holder.imageView));

            }else {
                // pid为0或价目表中没有该服务时显示默认图标
                holder.imageView.setImageResource(R.drawable.ic_launcher);
            }

        }else {
            Log.e(String.valueOf(i),"orderInfo.getpid==null");
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 创建Intent
                Activity activity = (Activity)context;
                Intent intent = new Intent(activity,OrderInfoActivity.class);
                // 将订单信息传递到下一个activity界面
                intent.putExtra("myorderinfo",order);
                intent.putExtra("myorderinfotype",orderListType);
                activity.startActivity(intent);

            }
        });

        return convertView;
    }


    /**
     * bindFidTitle make show fid title in TextView
     */
    private void bindFidTitle(OrderInfo orderinfo,OrderListViewHolder holder) {
        // Switching on a String throws NullPointerException when getFid returns null, whereas
        // bindPidLabel maps a null pid to "".
        switch (orderinfo.getFid()) {
            case "1":
                bindPidLabel(orderinfo,holder,"应用内资讯");
                break;
            case "2":
                bindPidLabel(orderinfo,holder,"上门服务");
                break;
            case "3":
                bindPidLabel(orderinfo,holder,"医院内服务");
                break;
            default:
                break;
        }

    }


    /**
     * bindPidLabel appends the service name for the pid to the given title
     */
    private void bindPidLabel(OrderInfo orderinfo,OrderListViewHolder holder,String defaultTitle) {
        // A null pid becomes "" and falls to default, leaving the title untouched. For example,
        // fid "2" with pid "3" gives the category text, a tab, then the service name.
        switch (orderinfo.getPid() == null ? "" : orderinfo.getPid()) {
            case "1":
                holder.fidView.setText(defaultTitle + "\t" + "医院陪诊");
                break;
            case "2":
                holder.fidView.setText(defaultTitle + "\t" + "取化验单");
                break;
            case "3":
                holder.fidView.setText(defaultTitle + "\t" + "打针输液");
                break;
            case "0":
                // pid "0" writes a fixed error text in place of a title.
                holder.fidView.setText("this is error,pid==0");
                break;
            default:
                break;

        }

    }


    /**
     * bindStatusText shows the order status text
     */
    private void bindStatusText(OrderInfo orderinfo,OrderListViewHolder holder) {
        // A null status throws NullPointerException. Codes -4 to -1 and 1 to 7 have texts, and any
        // other code, such as "0", leaves the view as it was.
        switch (orderinfo.getOrderstatus()) {

            case "-4":
                holder.statusView.setText("超时取消");
                break;

            case "-3":
                holder.statusView.setText("服务者取消");
                break;

            case "-2":
                holder.statusView.setText("用户取消");
                break;

            case "-1":
                holder.statusView.setText("未支付");
                break;

            case "1":
                holder.statusView.setText("等待服务者接单");
                break;

            case "2":
                holder.statusView.setText("服务者已接单");
                break;

            case "3":
                holder.statusView.setText("等待用户确认服务开始");
                break;

            case "4":
                holder.statusView.setText("服务开始");
                break;

            case "5":
                holder.statusView.setText("服务结束");
                break;

            case "6":
                holder.statusView.setText("用户评价服务");
                break;

            case "7":
                holder.statusView.setText("订单关闭");
                break;

            default:
                break;
        }
    }


    // 管理每个列表项中子空间
    public static class OrderListViewHolder {
        // 订单名称
        private TextView fidView;
        // 订单ID
        private TextView idView;
        // 订单时间
        private TextView timeView;
        // 订单状态
        private TextView statusView;
        // 订单金额
        private TextView moneyView;
        // 订单图标
        private ImageView imageView;
    }
}
