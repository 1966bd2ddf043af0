/*
 * Decides what the navigation screen shows. On creation it shows a loading view and asks
 * ChatHelper, by the cached user's phone, for orders in progress. If there is one,
 * OrderIngActivity opens on the first and the host activity finishes; otherwise the service price
 * list is fetched into the ListView. Pull-to-refresh fetches only the price list again, and
 * request failures end in handler, which dismisses the loading view, toasts errorMessage or stops
 * the refresh spinner.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bratetor.zhongyujiaoyu.ApiClient;
import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.activity.OrderIngActivity;
import com.bratetor.zhongyujiaoyu.adapter.NavigationAdapter;
import com.bratetor.zhongyujiaoyu.constant.AppConfig;
import com.bratetor.zhongyujiaoyu.network.ApiCallbacks;
import com.bratetor.zhongyujiaoyu.callback.TypedCallback;
import com.bratetor.zhongyujiaoyu.chat.CacheStore;
import com.bratetor.zhongyujiaoyu.chat.ChatHelper;
import com.bratetor.zhongyujiaoyu.chat.ToastUtil;
import com.bratetor.zhongyujiaoyu.model.OrderInfo;
import com.bratetor.zhongyujiaoyu.model.OrderingInfo;
import com.bratetor.zhongyujiaoyu.model.PriceListResult;
import com.bratetor.zhongyujiaoyu.model.UserInfo;
import com.bratetor.zhongyujiaoyu.widget.LoadingView;
import com.umeng.analytics.MobclickAgent;

public class NavigationFragment extends BaseMyFragment {

    private UserInfo userInfo;
    private CacheStore userStore;

    private NavigationAdapter priceAdapter;
    private ListView orderList;
    private SwipeRefreshLayout refreshLayout;
    private RelativeLayout mainLayout;
    private LoadingView loadingView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation,container,false);

        setupToolbar(view,getString(R.string.navigation),R.id.toolbar);
        mainLayout = (RelativeLayout) view.findViewById(R.id.rl_main);
        loadingView = new LoadingView(mainLayout,getActivity(),"",false);
        loadingView.show(false);
        orderList = (ListView)view.findViewById(R.id.navigation_list);
        userStore = ApiClient.getInstance().getCacheStore();
        // Both requests send this user's phone, so the user must be cached before the screen
        // opens.
        userInfo = (UserInfo) userStore.readObject(getActivity(), "userinfo");

        refreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.swipe_container);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // A swipe reloads only the price list; the in-progress order check runs once per view
        // creation.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                loadPriceList();
            }
        });

        // The price list is fetched only once this check finds no order in progress.
        loadOngoingOrder();
        return view;
    }

    @Override
    public void setupToolbar(View view, String title, int toolbarId) {
        super.setupToolbar(view, title, toolbarId);
    }

    private void loadOngoingOrder()
    {
        ChatHelper.getInstance().loadOrdering(userInfo.getPhone(), new TypedCallback<OrderingInfo>()
        {
            @Override
            public void onValue(OrderingInfo result) {
                // Code 200 with orders opens the first one; 200 with none falls through to the
                // price list; any other code goes to onMessage, which shows the generic network
                // error rather than the code.
                if (result.getResultcode()==200)
                {
                    if (result.getResult().size() > 0)
                    {
                        Log.e("result.getResult()", result.getResult().get(0).getOrderstatus());
                        openOrderIng(result.getResult().get(0));
                    }
                    else
                    {
                        loadPriceList();
                    }
                }
                else
                {
                    onMessage(String.valueOf(result.getResultcode()));
                }
            }

            private void openOrderIng(OrderInfo result) {
                // Guards against a detached fragment, then finishes the host so that Back does not
                // return to this screen.
                if(getActivity() == null || !isAdded()){
                    return;
                }
                Intent intent = new Intent(getActivity(),
                        OrderIngActivity.class);
                intent.putExtra("orderInfo", result);
                getActivity().startActivity(intent);
                getActivity().finish();
            }

            @Override
            public void onMessage(String message) {
                Log.e("errorssss", message);
                // Dismisses the loading view in any case, then toasts only if still attached.
                loadingView.dismiss();
                if(getActivity() != null && isAdded()){
                    ToastUtil.showText(getActivity(),getString(R.string.http_error));
                }
            }
        });
    }
    /**
     * 加载列表
     */
    private void loadPriceList()
    {
        Response.Listener priceListListener = new Response.Listener<PriceListResult>() {
            @Override
            public void onResponse(PriceListResult priceListResult) {
                loadingView.dismiss();
                // An empty result keeps any earlier adapter and its rows.
                if (priceListResult.getResult().size() > 0)
                {
                    priceAdapter = new NavigationAdapter(getActivity(), priceListResult.getResult());
                    orderList.setAdapter(priceAdapter);
                }
                // Message 2 stops the swipe spinner after every successful load, empty or not.
                handler.sendEmptyMessage(2);
            }
        };
        // Sends the cached phone and the device token; failures go to volleyErrorListener or
        // passwordErrorListener.
        ApiClient.getInstance().getApi().findPrices(userInfo.getPhone(), AppConfig.deviceToken, priceListListener,
                volleyErrorListener, passwordErrorListener);
    }

    /**
     * Message 1 dismisses loading and toasts errorMessage from a password error; message 2 ends
     * the refresh spinner.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    loadingView.dismiss();
                    Log.e("-loadingView-", "---dismiss");
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    refreshLayout.setRefreshing(false);
                    break;
            }
        }
    };
    /**
     * Set only by passwordErrorListener; while it is non-empty, volleyErrorListener skips its
     * toast and its spinner reset.
     */
    private String errorMessage = "";
    private ApiCallbacks.PasswordErrorListener passwordErrorListener = new ApiCallbacks.PasswordErrorListener() {
        @Override
        public void onValue(String msg) {
            Log.e("pwderror", msg);
            errorMessage = msg;
            handler.sendEmptyMessage(1);
        }
    };

    private Response.ErrorListener volleyErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Errors that arrive after detach are dropped, since getActivity would be null.
            if(getActivity() == null || !isAdded()){
                return;
            }
            loadingView.dismiss();
            if (errorMessage.equals("")) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.http_error), Toast.LENGTH_LONG).show();
                Log.e("volley",volleyError.toString());
                handler.sendEmptyMessage(2);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NavigationFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NavigationFragment"); //统计页面
    }
}
