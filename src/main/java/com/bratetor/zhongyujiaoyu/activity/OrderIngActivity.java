/*
 * Hosts OrderIngFragment and passes it the OrderInfo stored under the Serializable extra
 * "orderInfo"; if that extra is missing, the fragment gets null.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.OrderIngFragment;
import com.bratetor.zhongyujiaoyu.model.OrderInfo;

/**
 * 支付详情
 */
public class OrderIngActivity extends BaseFragmentMyActivity {
    @Override
    protected Fragment createFragment() {
        OrderInfo orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
        return OrderIngFragment.newInstance(orderInfo);
    }
}
