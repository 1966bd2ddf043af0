/*
 * Singleton that ties the Hyphenate chat client to the app's HTTP API, local stores and
 * notifications. Incoming chat messages are read for order attributes and cached in MessageCache.
 * They are announced by broadcasts and, when the sender has no entry in orderInfoMap, followed by
 * a fetch of unpaid orders. Each API call keeps its callback in a field, so the shared
 * errorListener and the password-error path through the handler can fail whichever callbacks are
 * still pending. Loading the ks list is a chain: the list is fetched and stored, then the handler
 * loads one image at a time until ksIndex reaches the list size.
 */
package com.bratetor.zhongyujiaoyu.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.NetUtils;
import com.bratetor.zhongyujiaoyu.ApiClient;
import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.WhiteDoc;
import com.bratetor.zhongyujiaoyu.activity.MainActivity;
import com.bratetor.zhongyujiaoyu.activity.NavigationActivity;
import com.bratetor.zhongyujiaoyu.constant.AccountConfig;
import com.bratetor.zhongyujiaoyu.constant.AppConfig;
import com.bratetor.zhongyujiaoyu.d.DocCmPicDao;
import com.bratetor.zhongyujiaoyu.d.DocInfoDao;
import com.bratetor.zhongyujiaoyu.d.KsListDao;
import com.bratetor.zhongyujiaoyu.fragment.ChatMyFragment;
import com.bratetor.zhongyujiaoyu.network.ApiCallbacks;
import com.bratetor.zhongyujiaoyu.callback.DataCallback;
import com.bratetor.zhongyujiaoyu.callback.DocPicCallback;
import com.bratetor.zhongyujiaoyu.callback.DoctorListCallback;
import com.bratetor.zhongyujiaoyu.callback.DoctorOpCallback;
import com.bratetor.zhongyujiaoyu.callback.ImageCallback;
import com.bratetor.zhongyujiaoyu.callback.MessageCallback;
import com.bratetor.zhongyujiaoyu.callback.PairCallback;
import com.bratetor.zhongyujiaoyu.callback.TypedCallback;
import com.bratetor.zhongyujiaoyu.callback.ValueCallback;
import com.bratetor.zhongyujiaoyu.model.DocCmPic;
import com.bratetor.zhongyujiaoyu.model.DocListInfo;
import com.bratetor.zhongyujiaoyu.model.DocResInfo;
import com.bratetor.zhongyujiaoyu.model.DoctorInfo;
import com.bratetor.zhongyujiaoyu.model.DoctorInfoEaseList;
import com.bratetor.zhongyujiaoyu.model.KsListResult;
import com.bratetor.zhongyujiaoyu.model.KsPicInfo;
import com.bratetor.zhongyujiaoyu.model.MessageCache;
import com.bratetor.zhongyujiaoyu.model.OrderInfo;
import com.bratetor.zhongyujiaoyu.model.OrderListInfo;
import com.bratetor.zhongyujiaoyu.model.OrderPay;
import com.bratetor.zhongyujiaoyu.model.OrderResponseInfo;
import com.bratetor.zhongyujiaoyu.model.OrderingInfo;
import com.bratetor.zhongyujiaoyu.model.PriceListResult;
import com.bratetor.zhongyujiaoyu.model.PriceResult;
import com.bratetor.zhongyujiaoyu.model.UserInfo;
import com.umeng.comm.core.db.ctrl.impl.DatabaseAPI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered with the chat client as connection and message listener in initChat; nothing here
 * removes it, so its callbacks keep firing for every connection change and incoming message.
 */
public class ChatHelper implements Handler.Callback, EMConnectionListener,EMMessageListener {

    /**
     * Set once by init; getInstance returns it as is, so it is null until init has run.
     */
    private static ChatHelper instance;
    private EMClient client;
    private EMChatManager chatManager;
    private CacheStore preferences;
    private KsListDao ksStore;
    private DocInfoDao docInfoStore;
    private DocCmPicDao docPicStore;
    private Context context;
    /**
     * Set only after ksStore reports the write finished in loadKsList; loadKsImage and handler
     * case 3 index into it.
     */
    private List<DocListInfo> ksList;
    /**
     * Pending payOrder callback; cleared on response or by the shared error paths.
     */
    DataCallback<String> payCallback;
    private int totalKsCount;
    /**
     * Insertion-ordered and keyed by image URL, so entries come out in the order images finished
     * loading.
     */
    private Map<String,KsPicInfo> ksPicMap=new LinkedHashMap<>();
    /**
     * Callback of the running loadKsList chain; told once, on success in handler case 3 or on a
     * failure path, and then nulled on most of those paths.
     */
    private MessageCallback dataReadyListener;
    private Map<String,Bitmap> bitmapCache=new HashMap<>();
    private int pendingCount=0;
    private int errorCount=0;
    private DatabaseAPI database;
    private Map<String,Bitmap> picBitmapCache=new HashMap<>();
    private Map<String,String> iconUrlMap=new HashMap<>();
    private Map<String,String> displayNameMap=new HashMap<>();
    private Map<String,OrderInfo> orderInfoMap=new HashMap<>();
    private Handler messageHandler;
    private DoctorListCallback docListListener;
    private DoctorOpCallback doctorListener;
    /**
     * Shared by submitOrder and updateOrderStatus, so starting one while the other waits replaces
     * the first callback in this field.
     */
    ValueCallback<OrderResponseInfo> orderResponseCallback;
    /**
     * Holds the command attribute, then possibly the orderStatus attribute, of the message last
     * read in onMessageReceived.
     */
    String lastCommand="";
    /**
     * A fixed id, so each new notification replaces the one already shown rather than stacking.
     */
    private int notificationId=19172430;
    private UserInfo userInfo;
    TypedCallback<OrderingInfo> orderLoadCallback;
    ValueCallback<OrderListInfo> orderListCallback;
    ValueCallback<List<PriceResult>> priceListCallback;
    private ImageLoader imageLoader;
    /**
     * Position of the next ks image to load; advanced only when an image loads and reset to 0 when
     * the chain ends.
     */
    private int ksIndex = 0;
    /**
     * Writes a decimal number in base 62 using digits, then lowercase, then uppercase letters,
     * most significant digit first. Remainders are collected low digit first and read back in
     * reverse. Example: "100" gives remainders 38 then 1, so the result is "1" followed by the
     * letter at index 38, "C", giving "1C". Zero or a negative number produces no digits; text
     * that is not a long throws NumberFormatException.
     */
    public static String encodeBase62(String s) {
        long num =Long.valueOf(s);
        // 100 slots are far more than needed, since a positive long has at most 11 base-62 digits.
        long[] tempArray = new long[100];
        int j = 0;
        while (num > 0) {
            tempArray[j] = num % 62;
            num = num / 62;
            j++;
        }
        String tempString = "";
        for (int i = j - 1; i >= 0; i--) {
            tempString = tempString + "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".substring((int) tempArray[i], (int) tempArray[i] + 1);
        }
        return tempString;
    }
    /**
     * Creates the singleton at most once; the second null check inside the lock stops two threads
     * that both passed the first check from each building one.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (ChatHelper.class) {
                if (instance == null)
                    instance = new ChatHelper(context);
            }
        }
    }

    /**
     * Returning false lets the Handler's own handleMessage run after this callback for messages
     * sent to messageHandler.
     */
    @Override
    public boolean handleMessage(Message message) {
        return false;
    }


    public static ChatHelper getInstance() {
        return instance;
    }

    /**
     * The context is kept for the broadcasts sent from onDisconnected, putOrder and
     * onMessageReceived.
     */
    private ChatHelper(Context context) {
        this.context = context;
        initChat();
        messageHandler=new Handler(this);
    }

    /**
     * Wires the three stores from ApiClient, reads the saved user and registers this object with
     * the chat client and chat manager.
     */
    private void initChat() {
        preferences = CacheStore.getInstance();
        chatManager = EMClient.getInstance().chatManager();
        client = EMClient.getInstance();
        ksStore = ApiClient.getInstance().getKsListDao();
        docInfoStore = ApiClient.getInstance().getDocInfoDao();
        docPicStore = ApiClient.getInstance().getDocCmPicDao();
        // This is only a snapshot; the methods that need the phone read userinfo again from
        // CacheStore before each request.
        userInfo=(UserInfo)preferences.readObject(AppConfig.appContext,"userinfo");
        client.addConnectionListener(this);
        chatManager.addMessageListener(this);

    }

    @Override
    public void onConnected() {

    }

    /**
     * Only a login on another device has an effect: a global broadcast with action
     * action_demo_delete. Account removal and both network cases fall into empty branches.
     */
    @Override
    public void onDisconnected(int error) {
        if (error == EMError.USER_REMOVED) {
            // 帐号已经被移除
        } else if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
            Intent intent = new Intent();
            intent.setAction("action_demo_delete");
            context.sendBroadcast(intent);
        } else {
            if (NetUtils.hasNetwork(AppConfig.appContext)) {
                //连接不到聊天服务器
            } else {
                //当前网络不可用
            }
        }
    }

    /**
     * The returned message is the same object that was sent, so callers can attach a status
     * callback to it through setMessageCallback.
     */
    public EMMessage sendMessage(EMMessage message) {
        chatManager.sendMessage(message);
        return message;
    }

    public EMMessage sendTextMessage(String to, String what) {
        EMMessage message = EMMessage.createTxtSendMessage(what, to);
        chatManager.sendMessage(message);
        return message;
    }

    public EMMessage sendVoiceMessage(String to, int length, String filePath) {
        EMMessage message = EMMessage.createVoiceSendMessage(filePath, length, to);
        chatManager.sendMessage(message);
        return message;
    }

    public EMMessage sendVideoMessage(String to, String thumbFilePath, int length, String videoFilePath) {
        EMMessage message = EMMessage.createVideoSendMessage(videoFilePath, thumbFilePath, length, to);
        chatManager.sendMessage(message);
        return message;
    }

    public EMMessage sendImageMessage(String to, String filePath) {
        // The false argument asks the SDK to send a compressed image rather than the original
        // file.
        EMMessage message = EMMessage.createImageSendMessage(filePath, false, to);
        chatManager.sendMessage(message);
        return message;
    }

    /**
     * A CMD message carries only the action string; the recipient is set with setReceipt after
     * creation because createSendMessage takes no address.
     */
    public EMMessage sendCmdMessage(String action, String to) {
        EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
        cmdMsg.setReceipt(to);
        cmdMsg.addBody(cmdBody);
        chatManager.sendMessage(cmdMsg);
        return cmdMsg;
    }

    /**
     * Each message passes three stages in turn: an order check, a notification step only when
     * AppConfig.userType is 2, and delivery to the app, which differs for the service account.
     */
    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        Log.e("eeeee","pushmessage");
        for (EMMessage message : messages) {
            String from = message.getFrom();
            try {
                // getStringAttribute throws HyphenateException when the attribute is absent, so
                // messages without orderStatus land in the catch and are only logged. When
                // orderStatus is 10001, the command attribute is taken as the order id and
                // recorded for the sender.
                if(message.getStringAttribute("orderStatus").equals("10001")){
                    String orderId=  message.getStringAttribute("command");
                    OrderInfo orderInfo=new OrderInfo();
                    orderInfo.setId(orderId);
                    putOrder(from, orderInfo);
                }
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
            // An order-status update notifies with an intent for NavigationActivity; a message
            // with no command attribute reaches the catch, which notifies with MainActivity
            // instead.
            if(AppConfig.userType==2){
                try {
                    lastCommand = message.getStringAttribute("command");
                    if (lastCommand != null) {
                        if (lastCommand.equals("updateOrderStatusMessage")) {
                            lastCommand = message.getStringAttribute("orderStatus");
                            showNotification(PendingIntent.getActivity(AppConfig.appContext, 0,
                                    new Intent(AppConfig.appContext, NavigationActivity.class), 0));
                            // Orders are fetched only for senders with no entry yet, so later
                            // messages from the same sender trigger no request.
                            if(getInstance().getOrderInfoMap().get(from)==null){
                                loadOrderForUser(from);
                            }
                        }
                    }
                } catch (HyphenateException e) {
                    showNotification(PendingIntent.getActivity(AppConfig.appContext, 0,
                            new Intent(AppConfig.appContext, MainActivity.class), 0));
                    if(getInstance().getOrderInfoMap().get(from)==null){
                        loadOrderForUser(from);
                    }
                    e.printStackTrace();
                }
            }
            // The finally block runs whether or not the attributes exist, so every message from
            // other senders is cached and announced with action_demo_receive_message.
            if (!from.equals(AccountConfig.serviceAccount)) {
                try {
                    lastCommand = message.getStringAttribute("command");
                    if (!(lastCommand.equals("")) && (lastCommand != null)) {
                        if (lastCommand.equals("updateOrderStatusMessage")) {
                            lastCommand = message.getStringAttribute("orderStatus");
                            Intent intent = new Intent();
                            // Status updates also get a local broadcast, seen only by receivers
                            // registered with LocalBroadcastManager, unlike the global broadcast
                            // in finally.
                            intent.setAction("action_demo_doc_message");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    }
                } catch (HyphenateException e) {
                    e.printStackTrace();
                } finally {
                    MessageCache.getInstance().addMessages(Collections.singletonList(message));
                    Intent intent = new Intent();
                    intent.setAction("action_demo_receive_message");
                    context.sendBroadcast(intent);
                    if(getInstance().getOrderInfoMap().get(from)==null){
                        loadOrderForUser(from);
                    }
                }

            } else if(from.equals(AccountConfig.serviceAccount)){
          loadOrderForUser(from);
            }


        }
    }

    /** Keeps the user's order; an open chat with that user is told, so that it offers to close it. */
    private void putOrder(String username, OrderInfo orderInfo) {
        getOrderInfoMap().put(username, orderInfo);
        if (username.equals(AccountConfig.currentChatId)) {
            context.sendBroadcast(new Intent(ChatMyFragment.ACTION_UPDATE_CHAT));
        }
    }

    /**
     * Reads the saved user again so the request uses the current phone, then fetches unpaid orders
     * through loadOrdering and stores every returned order whose username matches; if several
     * match, the last one stays. Errors are dropped. Calling it also replaces any loadOrdering
     * callback waiting in orderLoadCallback.
     */
    private void loadOrderForUser(final String username) {
        userInfo=(UserInfo)preferences.readObject(AppConfig.appContext,"userinfo");
        getInstance().loadOrdering(userInfo.getPhone(), new TypedCallback<OrderingInfo>() {
            @Override
            public void onValue(OrderingInfo result) {
                if (result.getResultcode() == 200 && result.getResult().size() > 0) {
                    for (OrderInfo orderInfo : result.getResult()) {
                        if (orderInfo.getUsername().equals(username)) {
                            putOrder(username, orderInfo);
                        }
                    }
                }
            }

            @Override
            public void onMessage(String error) {

            }
        });
    }

    /**
     * Every call builds the same fixed texts; only the tap target differs between callers.
     */
    private void showNotification(PendingIntent pendingIntent) {
        NotificationManager notificationManager = (NotificationManager)
                AppConfig.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification.Builder(AppConfig.appContext)
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker(AppConfig.appContext.getString(R.string.ticker))
                .setContentTitle(AppConfig.appContext.getString(R.string.title))
                .setContentText("This is the notification message")
                .setContentIntent(pendingIntent).setNumber(1).getNotification();
        // FLAG_AUTO_CANCEL removes the notification once it is tapped.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);
    }
    @Override
    public void onCmdMessageReceived(List<EMMessage> list) {

    }

    @Override
    public void onMessageReadAckReceived(List<EMMessage> list) {

    }

    @Override
    public void onMessageDeliveryAckReceived(List<EMMessage> list) {

    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {

    }
    /**
     * The callback receives the send progress, success and failure for that message.
     */
    public void setMessageCallback(EMMessage message, EMCallBack callBack) {
        message.setMessageStatusCallback(callBack);
    }

    public List<EMMessage> getAllMessages(String username) {
        return chatManager.getConversation(username).getAllMessages();
    }

    public List<EMMessage> loadMoreMessages(String username, String startId, int count) {
        return chatManager.getConversation(username).loadMoreMsgFromDB(startId, count);
    }

    public int getUnreadCount(String username) {
        return chatManager.getConversation(username).getUnreadMsgCount();
    }

    /**
     * Marks the whole conversation read, then msgId again, then every conversation, so unread
     * counts drop to zero for all users, not just this one.
     */
    public void markAsRead(String username, String msgId) {
        EMConversation conversation = chatManager.getConversation(username);
        conversation.markAllMessagesAsRead();
        conversation.markMessageAsRead(msgId);
        chatManager.markAllConversationsAsRead();
    }

    public int getMsgCount(String username) {
        return chatManager.getConversation(username).getAllMsgCount();
    }

    /**
     * Counts only the messages loaded into memory, whereas getMsgCount asks the conversation for
     * its full total.
     */
    public int getMessageCount(String username){
       return chatManager.getConversation(username).getAllMessages().size();
    }

    /**
     * Deletes the whole conversation together with its stored messages first, then removes the
     * given id from the conversation fetched afterwards.
     */
    public void deleteMessage(String username, EMMessage message) {
        chatManager.deleteConversation(username, true);
        chatManager.getConversation(username).removeMessage(message.getMsgId());
    }

    public void importMessages(List<EMMessage> messages) {
        chatManager.importMessages(messages);
    }

    /**
     * Starts the ks list chain. On result code 200 the list is written to ksStore, and only after
     * that write reports onEmpty is ksList set and message 2 sent to start image loading. Other
     * codes clear dataReadyListener and pass the code as text; network and password errors reach
     * the callback through errorListener and handler case 1.
     */
    public void loadKsList(final MessageCallback callback) {
        dataReadyListener = callback;
        Response.Listener<KsListResult> response = new Response.Listener<KsListResult>() {
            @Override
            public void onResponse(final KsListResult ksListResult) {
                if (ksListResult.getResultcode() == 200) {
                    totalKsCount = ksListResult.getResult().size();
                    ksStore.replaceKsList(ksListResult.getResult(), new MessageCallback() {
                        @Override
                        public void onEmpty() {
                            ksList = ksListResult.getResult();
                            handler.sendEmptyMessage(2);
                        }

                        @Override
                        public void onMessage(String error) {

                        }
                    });
                }else{
                    Log.e("getKsList","error");
                    dataReadyListener = null;
                    callback.onMessage(String.valueOf(ksListResult.getResultcode()));
                }

            }
        };

        ApiClient.getInstance().getApi().fetchKsListAd(response, errorListener, passwordErrorListener);

    }

    // 逐张加载科室图片，每张完成后经handler继续下一张
    private void loadKsImage(final int index) {

        // On success the image is kept in ksPicMap under its URL and ksIndex moves on, sending 3
        // after the last image and 2 otherwise. Example with three entries: loads at 0, 1 and 2
        // send 2, 2 and 3.
        WhiteDoc.getInstance().getImageLoader().get(ksList.get(index).getOfficeimage(),
                ImageListeners.createLogCallbackListener(ksList.get(index).getDoctorlist(), new ImageCallback() {
                    @Override
                    public void onImageLoaded(String url, Bitmap bitmap) {
                        KsPicInfo ksPicInfo=new KsPicInfo();
                        ksPicInfo.setUrl(url);
                        ksPicInfo.setBitmap(bitmap);
                        ksPicMap.put(url,ksPicInfo);
                        ksIndex++;
                        if(ksIndex==ksList.size()){
                            handler.sendEmptyMessage(3);
                        }else{
                            handler.sendEmptyMessage(2);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // This path reports getImageError without clearing dataReadyListener or
                        // advancing ksIndex, so no further image is requested.
                        dataReadyListener.onMessage("getImageError");
                        Log.e("getImage","error");
                    }
                }));
    }

    /**
     * Tags each doctor with the request url, saves the batch in docInfoStore and hands the list
     * over only after the save reports onEmpty. docListListener is cleared at the top of
     * onResponse, so the shared error paths no longer reach this callback; non-200 codes go to
     * onError as text.
     */
    public void  loadDoctors(final String url, final DoctorListCallback callback) {
        this.docListListener = callback;
        Response.Listener<DocResInfo> response = new Response.Listener<DocResInfo>() {
            @Override
            public void onResponse(final DocResInfo docResInfo) {
                docListListener = null;
                if (docResInfo.getResultcode() == 200) {
                    final List<DoctorInfo> docInfoList = new ArrayList<>();
                    for (int i = 0; i < docResInfo.getResult().size(); i++) {
                        DoctorInfo doctorInfo = docResInfo.getResult().get(i);
                        doctorInfo.setUrl(url);
                        docInfoList.add(doctorInfo);
                    }
                    docInfoStore.insertDoctorInfos(docInfoList, new MessageCallback() {
                        @Override
                        public void onEmpty() {
                            callback.onDoctorList(docInfoList);
                        }

                        @Override
                        public void onMessage(String error) {

                        }
                    });
                } else {
                    callback.onError(String.valueOf(docResInfo.getResultcode()));
                }
            }
        };
        ApiClient.getInstance().getApi().fetchDocResource(url, response, errorListener, passwordErrorListener);
    }

    /**
     * Asks the community SDK for the user's profile; the icon URL that comes back is saved as a
     * DocCmPic for that id and the saved record is passed to callback. No path shown here reports
     * a failure to callback.
     */
    public void loadUserProfile(String userId, final  DocPicCallback callback) {
        imageLoader=WhiteDoc.getInstance().getImageLoader();
        WhiteDoc.getInstance().getCommunitySDK().fetchUserProfile(userId, ImUserProfileHelper.newUserIconListener(userId, new PairCallback() {
            @Override
            public void onPair(String uid, String url) {
                Log.e(uid,url);
                DocCmPic docCmPic=new DocCmPic();
                docCmPic.setUmid(uid);
                docCmPic.setPicUrl(url);
                docPicStore.insertDocCmPic(docCmPic, new DocPicCallback() {
                    @Override
                    public void onDocPic(DocCmPic doc) {
                        Log.e("dddd",doc.getPicUrl());
                      callback.onDocPic(doc);
                    }
                });

            }
        }));
    }
    /**
     * The result is passed straight on with no result-code check, then the field is cleared.
     */
    public void loadDoctorList(String phone, DoctorOpCallback callback) {
        this.doctorListener=callback;
        Response.Listener<DoctorInfoEaseList> response = new Response.Listener<DoctorInfoEaseList>() {
            @Override
            public void onResponse(DoctorInfoEaseList doctorList) {
                doctorListener.onDoctor(doctorList.getResult());
                doctorListener=null;
            }
        };
        ApiClient.getInstance().getApi().findDoctors(phone, response, errorListener, passwordErrorListener);
    }

    /**
     * Forwards every field to the API unchanged; the response is handed over whatever its result
     * code.
     */
    public void submitOrder(String id, String phone, String dtime, String serviceid, String notes, String amount,
                            String username, String pattern, String doctorName, final ValueCallback<OrderResponseInfo> callback) {
        orderResponseCallback = callback;
        Response.Listener<OrderResponseInfo> response = new Response.Listener<OrderResponseInfo>() {
            @Override
            public void onResponse(OrderResponseInfo orderResponse) {
                orderResponseCallback.onValue(orderResponse);
                orderResponseCallback = null;
            }
        };
        ApiClient.getInstance().getApi().submitOrder(id, phone, dtime, serviceid, notes, amount, username, pattern, doctorName, response, errorListener, passwordErrorListener);
    }

    /**
     * The field is cleared only if it still holds this call's callback, so a later loadOrdering
     * callback stays reachable by the error paths. The listener calls its own captured callback,
     * so overlapping requests each get their answer.
     */
    public void loadOrdering(String phone, final TypedCallback<OrderingInfo> callback){
        orderLoadCallback=callback;
        Response.Listener<OrderingInfo> response = new Response.Listener<OrderingInfo>() {
            @Override
            public void onResponse(OrderingInfo orderInfo) {
                if (orderLoadCallback == callback) {
                    orderLoadCallback = null;
                }
                callback.onValue(orderInfo);
            }
        };
        ApiClient.getInstance().getApi().findUnpaidOrders(phone,AppConfig.deviceToken,response,errorListener,passwordErrorListener);
    }


    /**
     * The context argument is used only to read userinfo; the phone sent is the phone parameter.
     */
    public void loadOrderList(Context context,String id, String type, String page, String count, String phone,final ValueCallback<OrderListInfo> callback) {
        userInfo = (UserInfo) preferences.readObject(context, "userinfo");
        orderListCallback = callback;
        Response.Listener<OrderListInfo> response = new Response.Listener<OrderListInfo>() {
            @Override
            public void onResponse(OrderListInfo orderListInfo) {
                orderListCallback.onValue(orderListInfo);
                orderListCallback = null;
            }
        };
        ApiClient.getInstance().getApi().findOrders(id, page, type, count, phone, AppConfig.deviceToken, response, errorListener, passwordErrorListener);
    }


    /**
     * Uses orderResponseCallback, the same field as submitOrder.
     */
    public void updateOrderStatus(String phone, String id, String status, final ValueCallback<OrderResponseInfo> callback) {
        orderResponseCallback = callback;
        Response.Listener<OrderResponseInfo> response = new Response.Listener<OrderResponseInfo>() {
            @Override
            public void onResponse(OrderResponseInfo orderResponse) {
                orderResponseCallback.onValue(orderResponse);
                orderResponseCallback = null;
            }
        };
        ApiClient.getInstance().getApi().changeOrder(phone, AppConfig.deviceToken, id, status, response, errorListener, passwordErrorListener);
    }

    /**
     * The phone comes from freshly read userinfo. An empty result calls nothing and leaves
     * priceListCallback set, so a later error path still reaches it.
     */
    public void loadPriceList(final ValueCallback<List<PriceResult>> callback) {
        priceListCallback = callback;
        userInfo=(UserInfo)preferences.readObject(AppConfig.appContext,"userinfo");
        Response.Listener<PriceListResult> response = new Response.Listener<PriceListResult>() {
            @Override
            public void onResponse(PriceListResult priceListResult) {
                if (priceListResult.getResult().size() > 0) {
                    priceListCallback.onValue(priceListResult.getResult());
                    priceListCallback = null;
                }

            }
        };
        ApiClient.getInstance().getApi().findPrices(userInfo.getPhone(), AppConfig.deviceToken, response, errorListener, passwordErrorListener);
    }

    /**
     * Code 200 passes the result text to onValue; any other code passes the code as text to
     * onMessage. The field is cleared either way.
     */
    public void payOrder(String phone, String id, String payType, final DataCallback<String> callback) {
        this.payCallback=callback;
        Response.Listener<OrderPay> response = new Response.Listener<OrderPay>() {
            @Override
            public void onResponse(OrderPay orderPay) {
                if(orderPay.getResultcode()==200){
                    payCallback.onValue(orderPay.getResult());
                    payCallback=null;
                }else{
                    payCallback.onMessage(String.valueOf(orderPay.getResultcode()));
                    payCallback=null;
                }

            }
        };
        ApiClient.getInstance().getApi().requestPayment(phone, id, payType, response, errorListener, passwordErrorListener);
    }

    /**
     * Shared by every request, so one network failure fails all callbacks still pending, each with
     * error.toString() except dataReadyListener, which gets the fixed text getImageError. Each
     * field is nulled after the call so it is told only once.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if(dataReadyListener!=null){
                Log.e("dataReadyListener","error");
                dataReadyListener.onMessage("getImageError");
                dataReadyListener = null;
            }
            if(docListListener!=null){
                Log.e("doctorListeners","error");
                docListListener.onError(error.toString());
                docListListener=null;
            }
            if(doctorListener!=null){
                Log.e("doctorListeners","error");
                doctorListener.onText(error.toString());
                doctorListener=null;
            }
            if(orderResponseCallback!=null){
                Log.e("orderResponses","error");
                orderResponseCallback.onMessage(error.toString());
                orderResponseCallback=null;
            }
            if(orderLoadCallback!=null){
                Log.e("orderLoadResponses","error");
                orderLoadCallback.onMessage(error.toString());
                orderLoadCallback=null;
            }
            if(orderListCallback!=null){
                orderListCallback.onMessage(error.toString());
                orderListCallback=null;
            }
            if(priceListCallback!=null){
                priceListCallback.onMessage(error.toString());
                priceListCallback=null;
            }
            if(payCallback!=null){
                payCallback.onMessage(error.toString());
                payCallback=null;
            }

        }
    };
    /**
     * Last password text reported; it is written before message 1 is sent.
     */
    private String passwordError = "";
    /**
     * Hands the failure to handler as message 1, so pending callbacks are told on the handler's
     * thread rather than the caller's.
     */
    private ApiCallbacks.PasswordErrorListener passwordErrorListener = new ApiCallbacks.PasswordErrorListener() {
        @Override
        public void onValue(String password) {
            Log.e("pwderror",password);
            passwordError = password;
            handler.sendEmptyMessage(1);
        }
    };
    /**
     * Built with no looper argument, so it runs on the looper of the thread that constructs
     * ChatHelper. Message 1 fails pending callbacks, 2 loads the image at ksIndex, and 3 ends the
     * ks chain.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Same fan-out as errorListener but with a fixed text; the doctor callback is told
                // through onFail here but through onText there.
                case 1:
                    if (docListListener != null) {
                        Log.e("docListListener","error");
                        docListListener.onError("DataTypeError");
                        docListListener = null;
                    }
                    if (dataReadyListener != null) {
                        Log.e("dataReadyListener","error");
                        dataReadyListener.onMessage("DataTypeError");
                        dataReadyListener = null;
                    }
                    if (doctorListener != null) {
                        Log.e("doctorListeners","error");
                        doctorListener.onFail("DataTypeError");
                        doctorListener = null;
                    }
                    if (orderResponseCallback != null) {
                        Log.e("orderResponses","error");
                        orderResponseCallback.onMessage("dataTypeError");
                        orderResponseCallback = null;
                    }
                    if (orderLoadCallback != null) {
                        Log.e("orderLoadResponses","error");
                        orderLoadCallback.onMessage("dataTypeError");
                        orderLoadCallback = null;
                    }
                    if(orderListCallback!=null){
                        Log.e("orderListRes","error");
                        orderListCallback.onMessage("dataTypeError");
                        orderListCallback=null;
                    }
                    if(priceListCallback!=null){
                        Log.e("priceListResults","error");
                        priceListCallback.onMessage("dataTypeError");
                        priceListCallback=null;
                    }
                    if(payCallback!=null){
                        Log.e("publicResults","error");
                        payCallback.onMessage("dataTypeError");
                        payCallback=null;
                    }
                    break;
                case 2:
                    loadKsImage(ksIndex);
                    break;
                case 3:
                    // On completion ksIndex goes back to 0 so a later loadKsList starts from the
                    // first entry, and the listener is told once and released.
                    if(ksIndex==ksList.size()){
                        Log.e("isok","isok");
                        ksIndex=0;
                        dataReadyListener.onEmpty();
                        dataReadyListener = null;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * These getters return the live maps, not copies, so changes made by callers are seen here
     * too.
     */
    public Map<String, KsPicInfo> getKsPicMap() {
        return ksPicMap;
    }

    public Map<String, Bitmap> getBitmapCache() {
        return bitmapCache;
    }

    public Map<String, Bitmap> getPicBitmapCache() {
        return picBitmapCache;
    }

    public Map<String, String> getIconUrlMap() {
        return iconUrlMap;
    }

    public Map<String, String> getDisplayNameMap() {
        return displayNameMap;
    }

    /**
     * putOrder and onMessageReceived read and write this map; a sender that already has an entry
     * is not fetched again.
     */
    public Map<String ,OrderInfo> getOrderInfoMap(){
        return orderInfoMap;
    }
}
