/*
 * Hosts OrderListFragment and forwards the "getOrder" string extra to its newInstance factory; the
 * value is null if the extra was never set.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.OrderListFragment;

/**
 * 主订单列表
 */
public class OrderListActivity extends BaseFragmentMyActivity {
    @Override
    protected Fragment createFragment() {
        String getOrder = getIntent().getStringExtra("getOrder");
        return OrderListFragment.newInstance(getOrder);
    }
}
