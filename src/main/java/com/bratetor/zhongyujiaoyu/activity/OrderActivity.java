/*
 * Hosts an OrderFragment, which createFragment creates fresh without reading any intent extras.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.OrderFragment;

/**
 * 主订单列表
 */
public class OrderActivity extends BaseFragmentMyActivity {
    @Override
    protected Fragment createFragment() {
        return new OrderFragment();
    }
}
