/*
 * Shows a one-to-one chat screen whose peer id is kept in the static AccountConfig.currentChatId,
 * which newInstance sets and every later step reads instead of the fragment arguments.
 * onCreateView loads the cached user, binds the message list and send button, and registers two
 * activity-level receivers. One receiver refreshes the list when a message broadcast arrives; the
 * other reveals the close menu once an order for the peer is present in ChatHelper's order map.
 * Closing asks for confirmation, updates the order on the server, notifies the peer with a command
 * message, drops the map entry and finishes the activity.
 */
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
import android.widget.EditText;

import com.hyphenate.chat.EMMessage;
import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.callback.TypedCallback;
import com.bratetor.zhongyujiaoyu.callback.ValueCallback;
import com.bratetor.zhongyujiaoyu.chat.CacheStore;
import com.bratetor.zhongyujiaoyu.chat.ChatHelper;
import com.bratetor.zhongyujiaoyu.chat.ToastUtil;
import com.bratetor.zhongyujiaoyu.constant.AccountConfig;
import com.bratetor.zhongyujiaoyu.model.OrderInfo;
import com.bratetor.zhongyujiaoyu.model.OrderResponseInfo;
import com.bratetor.zhongyujiaoyu.model.OrderingInfo;
import com.bratetor.zhongyujiaoyu.model.UserInfo;
import com.bratetor.zhongyujiaoyu.widget.EaseChatMessageList;
import com.umeng.analytics.MobclickAgent;

/**
 * 聊天页面
 */
public class ChatMyFragment extends BaseMyFragment {
    /**
     * Broadcast action telling an open chat that an order entry for the peer now exists in the
     * order map; OrderStatusReceiver reacts only to this action.
     */
    public  final static String ACTION_UPDATE_CHAT="action_demo_updata_chat";
    private CacheStore storage;
    private UserInfo userInfo;
    private OrderStatusReceiver statusReceiver;
    private String orderId;
    /**
     * Holds the most recently built confirmation dialog so both of its buttons can dismiss it;
     * reassigned on every press of the close menu.
     */
    private Dialog confirmDialog;
    private EaseChatMessageList messageList;
    private EditText inputText;
    private BroadcastReceiver messageReceiver;

    /**
     * Besides the arguments, writes the id into the static AccountConfig.currentChatId, which the
     * rest of this fragment reads, so a later call changes the id that every instance reads
     * afterwards.
     */
    public static ChatMyFragment newInstance(String id){
        Bundle bundle=new Bundle();
        bundle.putString("userId",id);
        ChatMyFragment fragment=new ChatMyFragment();
        fragment.setArguments(bundle);
        AccountConfig.currentChatId=id;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_chat,container,false);
        setupToolbar(view,AccountConfig.currentNickname,R.id.toolbar);
        storage=CacheStore.getInstance();
        // The cached user supplies the phone sent with order requests and the nickname used in the
        // close notice.
        userInfo=(UserInfo) storage.readObject(getActivity(),"userinfo");
        // The close menu appears only when an order is already mapped to this peer; otherwise it
        // stays hidden until an ACTION_UPDATE_CHAT broadcast arrives.
        if(ChatHelper.getInstance().getOrderInfoMap().get(AccountConfig.currentChatId)!=null) {
             orderId =ChatHelper.getInstance().getOrderInfoMap().get(AccountConfig.currentChatId).getId();
            showMenu().setVisibility(View.VISIBLE);
            showMenu().setText("关闭");
            bindCloseButton();
        }
        bindChatBody(view);
        registerStatusReceiver();
        return view;
    }

    /**
     * The messages of the conversation, the input and the send button.
     */
    private void bindChatBody(View root){
        messageList=(EaseChatMessageList)root.findViewById(R.id.chat_message_list);
        messageList.init(AccountConfig.currentChatId,AccountConfig.CHAT_TYPE_SINGLE);
        inputText=(EditText)root.findViewById(R.id.chat_input);
        root.findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored; after sending, the field is cleared and the list is
                // refreshed with its last item selected.
                String text=inputText.getText().toString();
                if(text.length()>0){
                    ChatHelper.getInstance().sendTextMessage(AccountConfig.currentChatId,text);
                    inputText.setText("");
                    messageList.refreshSelectLast();
                }
            }
        });
        // Registered on the activity rather than the fragment, so onDestroy must unregister it
        // through getActivity().
        messageReceiver=new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                messageList.refreshSelectLast();
            }
        };
        getActivity().registerReceiver(messageReceiver,new IntentFilter("action_demo_receive_message"));
    }
    private void loadOrder(){
        ChatHelper.getInstance().loadOrdering(userInfo.getPhone(), new TypedCallback<OrderingInfo>() {
            @Override
            public void onValue(OrderingInfo response) {
                if (response.getResultcode()==200) {
                    if (response.getResult().size() > 0) {
                        for (OrderInfo order : response.getResult()) {
                            ChatHelper.getInstance().getOrderInfoMap().put(AccountConfig.currentChatId, order);
                        }
                        orderId =ChatHelper.getInstance().getOrderInfoMap().get(AccountConfig.currentChatId).getId();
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
        // Setting the listener replaces any earlier one, so being called from both onCreateView
        // and the status receiver still leaves a single handler.
        showMenu().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.offorder);
                builder.setMessage(R.string.sureoff);
                builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // closeOrder only starts an asynchronous request, so the dialog closes
                        // while the server call is still pending.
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
                // Back can cancel the dialog but a touch outside cannot, so an outside tap never
                // dismisses the confirmation by accident.
                confirmDialog.setCancelable(true);
                confirmDialog.setCanceledOnTouchOutside(false);
                confirmDialog.show();

            }
        });

    }
    private void closeOrder(){
        // Sends the status value "5" for orderId with the user's phone; orderId must already have
        // been read from the order map.
        ChatHelper.getInstance().updateOrderStatus(userInfo.getPhone(), orderId, "5", new ValueCallback<OrderResponseInfo>() {
            @Override
            public void onValue(OrderResponseInfo response) {
                if (response.getResultcode()==200){
                    // The notice is addressed to the username returned in the response and carries
                    // command and orderStatus attributes; the map entry is removed and the screen
                    // finished only on result code 200.
                    EMMessage message = EMMessage.createTxtSendMessage(userInfo.getNickname()+"已关闭服务",response.getResult().getUsername());
                    message.setAttribute("command", "updateOrderStatusMessage");
                    message.setAttribute("orderStatus","7");
                    ChatHelper.getInstance().sendMessage(message);
                    ChatHelper.getInstance().getOrderInfoMap().remove(AccountConfig.currentChatId);
                    getActivity().finish();
                }
            }
            @Override
            public void onMessage(String message) {
                ToastUtil.showText(getActivity(),getString(R.string.http_error));
            }
        });
    }
    //广播接收器
    private class OrderStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (ACTION_UPDATE_CHAT.equals(intent.getAction())){
                    // Reads the id from the map entry, so the sender must put an order for
                    // currentChatId into the map before broadcasting.
                    orderId =ChatHelper.getInstance().getOrderInfoMap().get(AccountConfig.currentChatId).getId();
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
        // When detached the method returns without creating a receiver, leaving statusReceiver
        // null so onDestroy skips it.
        if (getActivity()==null|| !isAdded()){
            return;
        }
        IntentFilter filter=new IntentFilter();
        filter.addAction(ACTION_UPDATE_CHAT);
        statusReceiver=new OrderStatusReceiver();
        getActivity().registerReceiver(statusReceiver,filter);
    }
    @Override
    public void setupToolbar(View view, String title, int toolbarId) {
        super.setupToolbar(view, title, toolbarId);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause use the same name so the analytics library can
        // pair them.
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
        // Each receiver is unregistered only if it was created, matching the conditional
        // registrations.
        if(messageReceiver!=null){
            getActivity().unregisterReceiver(messageReceiver);
        }
        if(statusReceiver!=null){
            getActivity().unregisterReceiver(statusReceiver);
        }
    }
}
