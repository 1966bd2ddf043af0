/*
 * Shows either the provider's current order or their order history, chosen by the ORDER_TYPE_KEY
 * argument: "1" selects the current order and any other value the history. Current mode first asks
 * ChatHelper.loadOrdering for an in-progress order. If one exists, it hands the order to
 * OrderIngActivity and closes this screen; otherwise it falls back to loading orders with status
 * "1" and an empty phone. History mode loads orders for the cached user's phone with an empty
 * status. A non-empty list then triggers a price list load, and the OrderListAdapter is built only
 * after both answers arrive; the last callback on each path dismisses the loading view.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.activity.OrderIngActivity;
import com.bratetor.zhongyujiaoyu.adapter.OrderListAdapter;
import com.bratetor.zhongyujiaoyu.chat.CacheStore;
import com.bratetor.zhongyujiaoyu.chat.ChatHelper;
import com.bratetor.zhongyujiaoyu.chat.ToastUtil;
import com.bratetor.zhongyujiaoyu.callback.TypedCallback;
import com.bratetor.zhongyujiaoyu.callback.ValueCallback;
import com.bratetor.zhongyujiaoyu.model.OrderInfo;
import com.bratetor.zhongyujiaoyu.model.OrderListInfo;
import com.bratetor.zhongyujiaoyu.model.OrderingInfo;
import com.bratetor.zhongyujiaoyu.model.PriceResult;
import com.bratetor.zhongyujiaoyu.model.UserInfo;
import com.bratetor.zhongyujiaoyu.widget.LoadingView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class OrderListFragment extends BaseMyFragment {


    private UserInfo userInfo;
    private CacheStore cacheStore;
    private ListView listView;
    private LoadingView loadingView;
    private RelativeLayout rootLayout;
    private TextView emptyView;
    private OrderListAdapter orderListAdapter;
    /**
     * The argument value "1" selects current-order mode; it is checked in onCreateView and
     * loadCurrentOrder and handed to the adapter.
     */
    public static final String ORDER_TYPE_KEY = "getOrder";

    public static OrderListFragment newInstance(String orderType) {
        Bundle args = new Bundle();
        args.putString(ORDER_TYPE_KEY, orderType);
        OrderListFragment fragment = new OrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_list, container, false);
        listView = (ListView) view.findViewById(R.id.listview);
        rootLayout = (RelativeLayout) view.findViewById(R.id.rl_main);
        emptyView = (TextView) view.findViewById(R.id.no_order);
        // Toolbar title and empty-state text follow the same mode switch as the data load below.
        if (getArguments().getString(ORDER_TYPE_KEY).equals("1")) {
            setupToolbar(view, getString(R.string.order_list), R.id.toolbar);
            emptyView.setText(R.string.no_order);
        } else {
            setupToolbar(view, getString(R.string.historys), R.id.toolbar);
            emptyView.setText(R.string.no_history);
        }
        cacheStore = CacheStore.getInstance();
        // Shown at once and dismissed only from the request callbacks.
        loadingView = new LoadingView(rootLayout, getActivity(), "",false);
        loadingView.show(false);
        userInfo = (UserInfo) cacheStore.readObject(getActivity(), "userinfo");
        if (getArguments().getString(ORDER_TYPE_KEY).equals("1")) {
            loadCurrentOrder();
        } else {
            loadOrderList("", userInfo.getPhone());
        }
        return view;
    }


    @Override
    public void setupToolbar(View view, String title, int toolbarId) {
        super.setupToolbar(view, title, toolbarId);
    }

    /**
     * Only a 200 result is used. A non-empty list opens its first order, and an empty list falls
     * back to the status-"1" list.
     */
    private void loadCurrentOrder(){
        ChatHelper.getInstance().loadOrdering(userInfo.getPhone(), new TypedCallback<OrderingInfo>() {
            @Override
            public void onValue(OrderingInfo orderingInfo) {
                if (orderingInfo.getResultcode() == 200 ) {
                    if(orderingInfo.getResult().size()>0) {
                        openOrder(orderingInfo.getResult().get(0));
                    }else {
                        if(getArguments().getString(ORDER_TYPE_KEY).equals("1")) {
                            // Passes status "1" with an empty phone instead of the user's phone.
                            loadOrderList("1","");
                        }
                    }
                } else {
                    // A non-200 code is sent through onMessage, so it gets the same
                    // dismiss-and-toast handling as a network failure.
                    onMessage(String.valueOf(orderingInfo.getResultcode()));
                }

            }

            // Passes the order under the key OrderIngFragment.newInstance also uses, then finishes
            // the hosting activity so this list is not left underneath.
            private void openOrder(OrderInfo orderInfo){
                loadingView.dismiss();
                // The answer can arrive after the fragment has detached; starting an activity then
                // would need a missing host.
                if(getActivity()==null||!isAdded()) {
                    return;
                }
                Intent intent = new Intent(getActivity(), OrderIngActivity.class);
                intent.putExtra(OrderIngFragment.ORDER_INFO_KEY,orderInfo);
                getActivity().startActivity(intent);
                getActivity().finish();
            }

            @Override
            public void onMessage(String error) {
                loadingView.dismiss();
                if(getActivity()==null||!isAdded()) {
                    return;
                }
                    ToastUtil.showText(getActivity(), getString(R.string.http_error));

            }
        });
    }

    /**
     * The three empty strings between phone and status are passed to ChatHelper unchanged.
     */
    private void loadOrderList(String status,String phone){
        ChatHelper.getInstance().loadOrderList(
                        getActivity(),
                        phone,
                        "",
                        "",
                        "",
                        status,
                        new ValueCallback<OrderListInfo>() {
                            @Override
                            public void onValue(OrderListInfo orderListInfo) {
                                // When the list is empty, emptyView stays visible and a toast is
                                // shown as well.
                                if(orderListInfo.getResult().size() > 0) {
                                    emptyView.setVisibility(View.GONE);
                                    showOrders(orderListInfo.getResult());
                                }else {
                                    loadingView.dismiss();
                                    ToastUtil.showText(getActivity(),"暂无订单");
                                }

                            }
                            @Override
                            public void onMessage(String message) {
                                loadingView.dismiss();
                            }
                        }
                );
    }

    /**
     * The adapter needs both the orders and the price list. If the price request fails, the error
     * is only logged and the list gets no adapter.
     */
    private void showOrders(final List<OrderInfo> orderInfos) {
        ChatHelper.getInstance().loadPriceList(
                new ValueCallback<List<PriceResult>>() {
                    @Override
                    public void onValue(List<PriceResult> priceList) {
                        loadingView.dismiss();
                        orderListAdapter = new OrderListAdapter(getActivity(), orderInfos,priceList, getArguments().getString(ORDER_TYPE_KEY));
                        listView.setAdapter(orderListAdapter);
                    }

                    @Override
                    public void onMessage(String error) {
                        loadingView.dismiss();
                        Log.e("OrderListFragment_error", error);

                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("OrderListFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OrderListFragment");
    }
}
