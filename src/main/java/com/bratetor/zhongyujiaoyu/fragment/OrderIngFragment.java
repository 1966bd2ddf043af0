/*
 * Shows one in-progress order for the signed-in provider and lets them move its status forward.
 * The order comes either from the fragment arguments or, when there are none, from the first entry
 * that ChatHelper.loadOrdering returns for the cached user's phone. Both paths then build the
 * progress list adapter, register the local status receiver, refresh the action button and wire up
 * the phone icon. The orderStatus field mirrors the order's status string and is changed in three
 * places: the button click, the broadcast receiver and the failure rollback. A successful update
 * is sent to the customer as a chat message carrying command attributes, and the host activity
 * closes once status 5 is reached.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.chat.EMMessage;
import com.bratetor.zhongyujiaoyu.ApiClient;
import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.WhiteDoc;
import com.bratetor.zhongyujiaoyu.adapter.OrderProgressAdapter;
import com.bratetor.zhongyujiaoyu.constant.AppConfig;
import com.bratetor.zhongyujiaoyu.chat.CacheStore;
import com.bratetor.zhongyujiaoyu.chat.ChatHelper;
import com.bratetor.zhongyujiaoyu.chat.ImUserProfileHelper;
import com.bratetor.zhongyujiaoyu.chat.ImageListeners;
import com.bratetor.zhongyujiaoyu.chat.ToastUtil;
import com.bratetor.zhongyujiaoyu.network.ApiCallbacks;
import com.bratetor.zhongyujiaoyu.callback.TypedCallback;
import com.bratetor.zhongyujiaoyu.callback.UserCallback;
import com.bratetor.zhongyujiaoyu.callback.ValueCallback;
import com.bratetor.zhongyujiaoyu.model.OrderInfo;
import com.bratetor.zhongyujiaoyu.model.OrderResponseInfo;
import com.bratetor.zhongyujiaoyu.model.OrderingInfo;
import com.bratetor.zhongyujiaoyu.model.Results;
import com.bratetor.zhongyujiaoyu.model.UserInfo;
import com.bratetor.zhongyujiaoyu.widget.CircleImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.CommUser;

public class OrderIngFragment extends BaseMyFragment {

    private ListView listView;
    private Button changeButton;
    private TextView nameView;
    private ImageView phoneIcon;
    private CircleImageView headIcon;
    /**
     * Null until the arguments are read or the asynchronous load returns; the click listener,
     * receiver and call action all dereference it.
     */
    private OrderInfo orderInfo;
    private OrderProgressAdapter orderAdapter;

    // 订单状态改变切换
    private int orderStatus;
    /**
     * Chat text picked by updateButtonState for the current status. advanceOrderStatus builds the
     * message before it calls updateButtonState again, so the message carries the text picked for
     * the status the order had before the click.
     */
    private String statusText;
    private UserInfo userInfo;
    private CacheStore cacheStore;
    /**
     * Local broadcast action the receiver listens for; each matching broadcast moves the shown
     * status up by one without any server call.
     */
    public static final String ACTION_DOC_MESSAGE = "action_demo_doc_message";
    private OrderStatusReceiver statusReceiver;

    //呼叫
    private String displayName;
    /**
     * Rebuilt on each phone-icon click from the order's username, then read by the dialog's
     * positive button.
     */
    private String callUri;
    private String callPrompt;
    public static final String ORDER_INFO_KEY = "orderInfo";
    public static final String PRICE_INFO_KEY = "priceInfo";

    /**
     * Passes the order as a Serializable argument, so onCreateView takes the argument branch and
     * skips the network lookup.
     */
    public static OrderIngFragment newInstance(OrderInfo orderInfo) {
        Bundle args = new Bundle();
        args.putSerializable(ORDER_INFO_KEY, orderInfo);
        OrderIngFragment fragment = new OrderIngFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_detail, container, false);
        listView = (ListView) view.findViewById(R.id.listview);
        setupToolbar(view, getString(R.string.order), R.id.toolbar);
        cacheStore = CacheStore.getInstance();
        // The cached user's phone is used to load and update orders, and its nickname prefixes the
        // chat message.
        userInfo = (UserInfo) cacheStore.readObject(getActivity(), "userinfo");
        bindViews(view);
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is live before the asynchronous load finishes, so clicks are ignored
                // until orderInfo exists.
                if (orderInfo == null) {
                    return;
                }
                // The target status is one past the stored status string, e.g. "3" gives 4. If the
                // server rejects it, advanceOrderStatus's onMessage rolls the field back.
                orderStatus = Integer.valueOf(orderInfo.getOrderstatus()) + 1;
                advanceOrderStatus();
            }
        });
        View headerView = inflater.inflate(R.layout.empty_headers, null);
        listView.addHeaderView(headerView);
        if (getArguments() != null) {
            orderInfo = (OrderInfo) getArguments().getSerializable(ORDER_INFO_KEY);
            Log.e("orderInfo", orderInfo.getOrderstatus());
            orderAdapter = new OrderProgressAdapter(getActivity(), orderInfo);
            listView.setAdapter(orderAdapter);
            // registerStatusReceiver has to run before updateButtonState because it copies the
            // order's status into orderStatus, and the button state is read from that field.
            registerStatusReceiver();
            updateButtonState();
            setupCallAction();
        } else {
            // With no arguments, current orders are fetched for the user's phone. Only a 200
            // result with at least one entry fills the screen, and only the first entry is used.
            ChatHelper.getInstance().loadOrdering(userInfo.getPhone(), new TypedCallback<OrderingInfo>() {
                @Override
                public void onValue(OrderingInfo orderingInfo) {
                    if (orderingInfo.getResultcode() == 200 && orderingInfo.getResult().size() > 0) {
                        orderInfo = orderingInfo.getResult().get(0);
                        orderAdapter = new OrderProgressAdapter(getActivity(), orderInfo);
                        listView.setAdapter(orderAdapter);
                        registerStatusReceiver();
                        updateButtonState();
                        setupCallAction();
                    }
                }

                @Override
                public void onMessage(String message) {
                    Log.e("eeeee", message);
                    ToastUtil.showText(getActivity(), getString(R.string.http_error));
                }
            });
        }
        return view;
    }


    /**
     * The phone icon opens a confirm dialog that dials the order's username as a phone number. The
     * avatar and name lookup is also started here, once orderInfo is known.
     */
    private void setupCallAction() {
        phoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callUri = "tel:" + orderInfo.getUsername();
                callPrompt = "确定拨打:" + orderInfo.getUsername();
                AlertDialog.Builder dlgCall = new AlertDialog.Builder(getActivity());
                dlgCall.setTitle(getString(R.string.point_out));
                dlgCall.setMessage(callPrompt);
                dlgCall.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_CALL places the call directly instead of opening the dialer; on
                        // Android this needs the CALL_PHONE permission.
                        Intent intentCall = new Intent("android.intent.action.CALL", Uri.parse(callUri));
                        startActivity(intentCall);
                    }
                });
                dlgCall.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                dlgCall.show();
            }
        });
        loadUserProfile(orderInfo.getUsername());
    }

    private void bindViews(View view) {
        changeButton = (Button) view.findViewById(R.id.text_change);
        nameView = (TextView) view.findViewById(R.id.name);
        headIcon = (CircleImageView) view.findViewById(R.id.head_icon);
        phoneIcon = (ImageView) view.findViewById(R.id.phone);
    }

    /**
     * Statuses below 3 give a grey, unclickable button. Status 3 gives the clickable start label
     * and status 4 the clickable finish label. Any other value, such as 5, leaves the button and
     * statusText unchanged.
     */
    private void updateButtonState() {
        Log.e("---a", String.valueOf(orderStatus));
        if (orderStatus < 3) {
            statusText = "用户已确认服务开始";
            changeButton.setText("服务开始");
            changeButton.setBackgroundColor(Color.rgb(80, 80, 80));
            changeButton.setClickable(false);
        } else if (orderStatus == 3) {
            statusText = "用户已确认服务开始";
            changeButton.setText("开始服务");
            changeButton.setBackgroundColor(Color.rgb(0, 191, 255));
            changeButton.setClickable(true);
        } else if (orderStatus == 4) {
            statusText = "用户已确认完成服务";
            changeButton.setText("完成服务");
            changeButton.setBackgroundColor(Color.rgb(0, 191, 255));
            changeButton.setClickable(true);
        }
    }

    /**
     * Uses ChatHelper's icon map, keyed by phone, as a cache. On a miss it chains findUser, which
     * returns the umid, into a community SDK profile fetch, then stores the icon URL and display
     * name in both maps and shows them. On a hit both views are filled straight from the maps.
     */
    private void loadUserProfile(final String userPhone) {
        if (ChatHelper.getInstance().getIconUrlMap().get(userPhone) == null) {
            Response.Listener resultsListener = new Response.Listener<Results>() {
                @Override
                public void onResponse(final Results resultsInfo) {
                    if (resultsInfo.getResultcode() == 200) {
                        WhiteDoc.getInstance().getCommunitySDK().fetchUserProfile(resultsInfo.getResult().getUmid(),
                                ImUserProfileHelper.newUserInfoListener(resultsInfo.getResult().getUmid(), new UserCallback() {
                                    @Override
                                    public void onUserResult(String uid, CommUser commUser) {
                                        // A name longer than six characters loses its last six, so
                                        // a nine-character name shows its first three. A shorter
                                        // or null name leaves nameView unchanged and displayName
                                        // at its earlier value.
                                        if (commUser.name != null && commUser.name.length() > 6) {
                                            displayName = commUser.name.substring(0, commUser.name.length() - 6);
                                            nameView.setText(displayName);
                                        }
                                        // Both maps are written even when displayName was not set
                                        // here, so a later cache hit shows whatever displayName
                                        // held at that moment.
                                        ChatHelper.getInstance().getIconUrlMap().put(userPhone, commUser.iconUrl);
                                        ChatHelper.getInstance().getDisplayNameMap().put(userPhone, displayName);
                                        Log.e("userssssname", String.valueOf(commUser.name));
                                        WhiteDoc.getInstance().getImageLoader().get(commUser.iconUrl, ImageListeners.createImageListener(headIcon));
                                    }
                                })
                        );
                    }
                }
            };
            // Network errors go to errorListener and password errors go to pwdErrorListener.
            ApiClient.getInstance().getApi().findUser(AppConfig.authToken, userPhone, resultsListener, errorListener, pwdErrorListener);
        } else {
            Log.e("222", "222");
            String imageSrc = ChatHelper.getInstance().getIconUrlMap().get(userPhone);
            String cachedName = ChatHelper.getInstance().getDisplayNameMap().get(userPhone);
            WhiteDoc.getInstance().getImageLoader().get(imageSrc, ImageListeners.createImageListener(headIcon));
            nameView.setText(cachedName);
        }
    }

    /**
     * Empty until a password error arrives; once it is set, errorListener stops showing its
     * generic toast.
     */
    private String errorMessage = "";
    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that creates the
     * fragment; message 1 shows errorMessage as a toast on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The callback can arrive after the fragment has detached, when getActivity returns
            // null and no toast can be shown.
            FragmentActivity fragmentActivity = getActivity();
            if (fragmentActivity == null) {
                return;
            }
            if (!errorMessage.equals("")) {
                return;
            }
            Toast.makeText(getActivity(), getString(R.string.http_error), Toast.LENGTH_LONG).show();
            Log.e("volley", error.toString());
        }
    };

    private ApiCallbacks.PasswordErrorListener pwdErrorListener = new ApiCallbacks.PasswordErrorListener() {
        @Override
        public void onValue(String error) {
            Log.e("pwderror", error);
            // Stored before the message is posted, so the handler reads the new text.
            errorMessage = error;
            handler.sendEmptyMessage(1);
        }
    };

    private void registerStatusReceiver() {
        FragmentActivity activity = getActivity();
        // orderStatus is set even when the fragment is not attached; only the receiver
        // registration depends on isAdded.
        orderStatus = Integer.valueOf(orderInfo.getOrderstatus());
        if (activity != null && isAdded()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_DOC_MESSAGE);
            statusReceiver = new OrderStatusReceiver();
            LocalBroadcastManager.getInstance(activity).registerReceiver(statusReceiver, filter);
        }
    }

    /**
     * Each broadcast raises the status by one in both orderInfo and orderStatus, then refreshes
     * the button and rebuilds the list from the updated order.
     */
    private class OrderStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_DOC_MESSAGE)) {
                orderInfo.setOrderstatus(String.valueOf(orderStatus + 1));
                orderStatus += 1;
                updateButtonState();
                orderAdapter = new OrderProgressAdapter(getActivity(), orderInfo);
                listView.setAdapter(orderAdapter);
                orderAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("OrderIngFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OrderIngFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when registration was skipped or the order never loaded, in which case there is
        // nothing to unregister.
        if (statusReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(statusReceiver);
        }
    }


    /**
     * Sends orderStatus to the server for this order. On 200 it records the status, sends the chat
     * message and updates the button. Status 5 then finishes the activity, and any other status
     * rebuilds the list. A non-200 result is routed to onMessage, which resets orderStatus from
     * orderInfo and so undoes the click's increment.
     */
    private void advanceOrderStatus() {
        ChatHelper.getInstance().updateOrderStatus(userInfo.getPhone(), orderInfo.getId(), String.valueOf(orderStatus), new ValueCallback<OrderResponseInfo>() {
            @Override
            public void onValue(OrderResponseInfo orderResponseInfo) {
                if (orderResponseInfo.getResultcode() == 200) {
                    orderInfo.setOrderstatus(String.valueOf(orderStatus));
                    // The recipient is the username returned in the server response, not the one
                    // in orderInfo.
                    EMMessage message = EMMessage.createTxtSendMessage(userInfo.getNickname() + ":" + statusText, orderResponseInfo.getResult().getUsername());
                    updateButtonState();
                    // These attributes let the receiving client recognise a status update and read
                    // the new status number.
                    message.setAttribute("command", "updateOrderStatusMessage");
                    message.setAttribute("orderStatus", String.valueOf(orderStatus));
                    ChatHelper.getInstance().sendMessage(message);
                    if (orderStatus == 5) {
                        getActivity().finish();
                    } else {
                        orderAdapter = new OrderProgressAdapter(getActivity(), orderInfo);
                        listView.setAdapter(orderAdapter);
                        orderAdapter.notifyDataSetChanged();
                    }
                } else {
                    onMessage(String.valueOf(orderResponseInfo.getResultcode()));
                }
            }

            @Override
            public void onMessage(String errorString) {
                orderStatus = Integer.valueOf(orderInfo.getOrderstatus());
            }
        });
    }


}
