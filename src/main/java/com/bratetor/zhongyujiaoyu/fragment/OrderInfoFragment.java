/*
 * Displays one order passed through newInstance and, unless the type argument is "2", lets the
 * user move its status forward by one step. onCreateView loads the cached user from CacheStore and
 * binds the views. fillOrderData then formats the amounts, turns the numeric status into a label
 * and wires the pay button. After a successful server update, a chat message with command and
 * orderStatus attributes goes to the user named in the response. OrderIngActivity then opens with
 * the advanced order, and the current activity finishes.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.activity.OrderIngActivity;
import com.bratetor.zhongyujiaoyu.callback.ValueCallback;
import com.bratetor.zhongyujiaoyu.chat.CacheStore;
import com.bratetor.zhongyujiaoyu.chat.ChatHelper;
import com.bratetor.zhongyujiaoyu.chat.ToastUtil;
import com.bratetor.zhongyujiaoyu.model.OrderInfo;
import com.bratetor.zhongyujiaoyu.model.OrderResponseInfo;
import com.bratetor.zhongyujiaoyu.model.UserInfo;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class OrderInfoFragment extends BaseMyFragment {

    /**
     * Bundle keys for the order object and the type string that newInstance stores and
     * fillOrderData reads.
     */
    public static final String orderInfoKey="myorderinfo";
    public static final String orderInfoTypeKey="myorderinfotype";
    private TextView createTimeText;
    private TextView moneyText;
    private TextView typeText;
    private TextView userText;
    private TextView serviceDesText;
    private TextView noteText;
    private TextView payIdText;
    private TextView orderStateText;
    private TextView priceText;
    private OrderInfo orderInfo;
    private Button payButton;
    private UserInfo userInfo;
    private CacheStore preferences;
    private String orderType;
    private String orderStatus;
    private LinearLayout typeLayout;
    /**
     * Set from pid 1, 2 or 3; any other pid leaves it empty.
     */
    private String orderTypeName="";



    public static OrderInfoFragment newInstance(OrderInfo data,String type) {

        Bundle args=new Bundle();
        args.putSerializable(orderInfoKey,data);
        args.putSerializable(orderInfoTypeKey,type);
        OrderInfoFragment fragment=new OrderInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_orderinfo,container,false);
        setupToolbar(rootView, getString(R.string.order_detail),R.id.toolbar);

        preferences=CacheStore.getInstance();
        // The user cached under "userinfo" supplies the phone and nickname used when the pay
        // button is pressed.
        userInfo=(UserInfo) preferences.readObject(getActivity(),"userinfo");

        bindViews(rootView);
        fillOrderData();
        return rootView;
    }

    @Override
    public void setupToolbar(View rootView, String title,int id) {
        super.setupToolbar(rootView,title,id);
    }

    private void bindViews(View rootView){
        typeLayout=(LinearLayout) rootView.findViewById(R.id.type_btn);
        createTimeText=(TextView) rootView.findViewById(R.id.text_createtime);
        moneyText=(TextView) rootView.findViewById(R.id.text_money);
        typeText=(TextView) rootView.findViewById(R.id.text_type);
        userText=(TextView) rootView.findViewById(R.id.text_user);
        serviceDesText=(TextView) rootView.findViewById(R.id.serviceDes);
        noteText=(TextView) rootView.findViewById(R.id.text_note);
        payIdText=(TextView)rootView.findViewById(R.id.text_payid);
        payButton=(Button)rootView.findViewById(R.id.btn_pay);
        orderStateText=(TextView) rootView.findViewById(R.id.orderState);
        priceText=(TextView) rootView.findViewById(R.id.price);
    }
    private void fillOrderData(){
        orderInfo=(OrderInfo) getArguments().getSerializable(orderInfoKey);
        createTimeText.setText(orderInfo.getBuilddate());
        if (!orderInfo.getTotalmoney().equals("")) {
            // totalmoney is parsed as a BigDecimal and shown with two decimals, for example "12.5"
            // becomes "12.50" and "3" becomes "3.00". An empty value leaves both views untouched,
            // and a non-numeric value throws NumberFormatException.
            moneyText.setText(new DecimalFormat("0.00").format(new BigDecimal(orderInfo.getTotalmoney())));
            priceText.setText(new DecimalFormat("0.00").format(new BigDecimal(orderInfo.getTotalmoney())));
        }
        // An empty or null paydate shows the unpaid label. Otherwise both dates are parsed as
        // ints, and the paid label is set only when paydate is greater; equal or earlier values
        // leave typeText as it was.
        if (orderInfo.getPaydate()==null || orderInfo.getPaydate().equals("")){
            typeText.setText(getString(R.string.unpay));
        }else {
            if (Integer.parseInt(orderInfo.getPaydate())>Integer.parseInt(orderInfo.getBuilddate())){
                typeText.setText(getString(R.string.payed));
            }
        }

        userText.setText(orderInfo.getUsername());
        serviceDesText.setText(orderInfo.getServiceiddescription());
        noteText.setText(orderInfo.getPaymessage());
        payIdText.setText(orderInfo.getId());

        orderType=getArguments().getString(orderInfoTypeKey);


        switch (orderInfo.getPid()){
            case "1":
                orderTypeName="医院陪诊";
                break;
            case "2":
                orderTypeName="取化验单";
                break;
            case "3":
                orderTypeName="打针输液";
                break;
        }

        orderStatus=orderInfo.getOrderstatus();


        // Both views get the same label. Negative codes cover timeout, servicer and user
        // cancellation and unpaid; 1 to 7 follow the service steps up to closed.
        if (orderStatus.equals("-4")) {

            orderStateText.setText("超时取消");
            typeText.setText("超时取消");
        } else

        if (orderStatus.equals("-3")){
            orderStateText.setText("服务者取消");
            typeText.setText("服务者取消");
        }else if (orderStatus.equals("-2")){
            orderStateText.setText("用户取消");
            typeText.setText("用户取消");
        }else if (orderStatus.equals("-1")){
            orderStateText.setText("未支付");
            typeText.setText("未支付");
        }else if (orderStatus.equals("1")){
            orderStateText.setText("等待服务者接单");
            typeText.setText("等待服务者接单");
        }else if (orderStatus.equals("2")){
            orderStateText.setText("服务者已接单");
            typeText.setText("服务者已接单");
        }else   if(orderStatus.equals("3")){
            orderStateText.setText("等待用户确认服务开始");
            typeText.setText("等待用户确认服务开始");
        }else   if (orderStatus.equals("4")){
            orderStateText.setText("服务开始");
            typeText.setText("服务开始");
        }else if (orderStatus.equals("5")){
            orderStateText.setText("服务结束");
            typeText.setText("服务结束");
        }else   if (orderStatus.equals("6")){
            orderStateText.setText("用户评价服务");
            typeText.setText("用户评价服务");
        }else  if (orderStatus.equals("7")){
            orderStateText.setText("订单关闭");
            typeText.setText("订单关闭");
        }else {
            orderStateText.setText("已支付");
            typeText.setText("已支付");
        }


        // Type "2" hides the type_btn layout and gives the pay button no listener.
        if (orderType.equals("2")){
            typeLayout.setVisibility(View.GONE);
        }else {
            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The requested status is the current one plus one, so "2" becomes "3"; the
                    // request is sent with the user's phone and the order id.
                    ChatHelper.getInstance().updateOrderStatus(userInfo.getPhone(), orderInfo.getId(), String.valueOf(Integer.valueOf(orderInfo.getOrderstatus())+1), new ValueCallback<OrderResponseInfo>() {
                        @Override
                        public void onValue(OrderResponseInfo data) {

                            // Only result code 200 counts as success. Any other code goes to
                            // onMessage, which shows the generic http_error toast rather than the
                            // code.
                            if (data.getResultcode()==200){

                                Log.e("eeee","eeee");

                                //接单
                                EMMessage msg= EMMessage.createTxtSendMessage(userInfo.getNickname()+"医生已接单",data.getResult().getUsername());
                                msg.setAttribute("command","updateOrderStatusMessage");
                                msg.setAttribute("orderStatus",String.valueOf(Integer.valueOf(orderInfo.getOrderstatus())+1));
                                ChatHelper.getInstance().sendMessage(msg);


                                // The chat message is already sent at this point; a detached
                                // fragment only skips opening the next screen.
                                if (getActivity() == null) {
                                    return;
                                }
                                Intent intent=new Intent(getActivity(),OrderIngActivity.class);
                                // Every "+1" reads the status before this set, so the message
                                // attribute and the stored status agree, for example both "3".
                                orderInfo.setOrderstatus(String.valueOf(Integer.valueOf(orderInfo.getOrderstatus())+1));
                                intent.putExtra("orderInfo",orderInfo);
                                getActivity().startActivity(intent);
                                getActivity().finish();

                            } else {
                                onMessage(String.valueOf(data.getResultcode()));
                            }



                        }

                        @Override
                        public void onMessage(String message) {
                            // Toasts only while the fragment is still attached, because the
                            // callback can arrive after it has left.
                            if (getActivity() != null && isAdded()) {
                                ToastUtil.showText(getActivity(), getString(R.string.http_error));
                            }
                        }
                    });
                }
            });
        }

    }
}
