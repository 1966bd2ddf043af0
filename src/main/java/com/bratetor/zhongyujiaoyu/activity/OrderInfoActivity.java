/*
 * Hosts OrderInfoFragment, built from two intent extras: the Serializable "myorderinfo" OrderInfo
 * and the "myorderinfotype" string, either of which is null when the caller omitted it.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.OrderInfoFragment;
import com.bratetor.zhongyujiaoyu.model.OrderInfo;

/**
 * 主订单列表详情
 */
public class OrderInfoActivity extends BaseFragmentMyActivity {
    @Override
    protected Fragment createFragment() {
        OrderInfo orderInfo=(OrderInfo)getIntent().getSerializableExtra("myorderinfo");
        String myorderinfotype=getIntent().getStringExtra("myorderinfotype");
        return OrderInfoFragment.newInstance(orderInfo,myorderinfotype);
    }
}
