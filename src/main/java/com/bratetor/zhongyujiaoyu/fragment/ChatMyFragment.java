package com.bratetor.zhongyujiaoyu.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.chat.EMMessage;
import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.callback.TypedCallback;
import com.bratetor.zhongyujiaoyu.callback.ValueCallback;
import com.bratetor.zhongyujiaoyu.chat.CacheStore;
import com.bratetor.zhongyujiaoyu.chat.ChatHelper;
import com.bratetor.zhongyujiaoyu.chat.ToastUtil;
import com.bratetor.zhongyujiaoyu.config.AccountConfig;
import com.bratetor.zhongyujiaoyu.model.OrderInfo;
import com.bratetor.zhongyujiaoyu.model.OrderResponseInfo;
import com.bratetor.zhongyujiaoyu.model.OrderingInfo;
import com.bratetor.zhongyujiaoyu.model.UserInfo;
import com.umeng.analytics.MobclickAgent;

/**
 * 聊天页面
 */
public class ChatMyFragment extends BaseMyFragment {
    public  final static String ACTION_UPDATE_CHAT="action_demo_updata_chat";
    private CacheStore storage;
    private UserInfo userInfo;
    private OrderStatusReceiver statusReceiver;
    private String orderId;
    private Dialog confirmDialog;

    public static ChatMyFragment newInstance(String id){
        Bundle bundle=new Bundle();
        bundle.putString("userId",id);
        ChatMyFragment fragment=new ChatMyFragment();
        fragment.setArguments(bundle);
        AccountConfig.chatUserId=id;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_chat,container,false);
        setupToolbar(view,AccountConfig.chatTitle,R.id.toolbar);
        storage=CacheStore.getInstance();
        userInfo=(UserInfo) storage.readObject(getActivity(),"userinfo");
        if(ChatHelper.getInstance().getOrderInfoMap().get(AccountConfig.chatUserId)!=null) {
             orderId =ChatHelper.getInstance().getOrderInfoMap().get(AccountConfig.chatUserId).getId();
            showMenu().setVisibility(View.VISIBLE);
            showMenu().setText("关闭");
            bindCloseButton();
        }
        return view;
    }
    private void loadOrder(){
        ChatHelper.getInstance().loadOrdering(userInfo.getPhone(), new TypedCallback<OrderingInfo>() {
            @Override
            public void onValue(OrderingInfo response) {
                if (response.getResultcode()==200) {
                    if (response.getResult().size() > 0) {
                        for (OrderInfo i : response.getResult()) {
                            ChatHelper.getInstance().getOrderInfoMap().put(AccountConfig.chatUserId, i);
                        }
                        orderId =ChatHelper.getInstance().getOrderInfoMap().get(AccountConfig.chatUserId).getId();
                        bindCloseButton();
                    }
                }
            }
            @Override
            public void onMessage(String message) {
            }
        });
    }
    private void bindCloseButton(){
        showMenu().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.offorder);
                builder.setMessage(R.string.sureoff);
                builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeOrder();
                        confirmDialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog=builder.create();
                confirmDialog.setCancelable(true);
                confirmDialog.setCanceledOnTouchOutside(false);
                confirmDialog.show();

            }
        });

    }
    private void closeOrder(){
        ChatHelper.getInstance().updateOrderStatus(userInfo.getPhone(), orderId, "5", new ValueCallback<OrderResponseInfo>() {
            @Override
            public void onValue(OrderResponseInfo response) {
                if (response.getResultcode()==200){
                    EMMessage message = EMMessage.createTxtSendMessage(userInfo.getNickname()+"已关闭服务",response.getResult().getUsername());
                    message.setAttribute("command", "updateOrderStatusMessage");
                    message.setAttribute("orderStatus","7");
                    ChatHelper.getInstance().sendMessage(message);
                    ChatHelper.getInstance().getOrderInfoMap().remove(AccountConfig.chatUserId);
                    getActivity().finish();
                }
            }
            @Override
            public void onMessage(String message) {
                ToastUtil.show(getActivity(),getString(R.string.http_error));
            }
        });
    }
    //广播接收器
    private class OrderStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (ACTION_UPDATE_CHAT.equals(intent.getAction())){
                    orderId =ChatHelper.getInstance().getOrderInfoMap().get(AccountConfig.chatUserId).getId();
                    showMenu().setVisibility(View.VISIBLE);
                    showMenu().setText("关闭");
                    bindCloseButton();
            }
        }
    }

    /**
     * 注册广播
     */
    private void registerStatusReceiver(){
        if (getActivity()==null|| !isAdded()){
            return;
        }
        IntentFilter filter=new IntentFilter();
        filter.addAction(ACTION_UPDATE_CHAT);
        statusReceiver=new OrderStatusReceiver();
        getActivity().registerReceiver(statusReceiver,filter);
    }
    @Override
    public void setupToolbar(View view, String title, int Id) {
        super.setupToolbar(view, title, Id);
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ChatMyFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChatMyFragment");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
