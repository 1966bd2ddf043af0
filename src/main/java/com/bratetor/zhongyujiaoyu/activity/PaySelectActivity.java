/*
 * Hosts a PaySelectFragment, which createFragment creates fresh; nothing is read from the
 * launching intent.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.PaySelectFragment;

/**
 * 支付选择页面
 */
public class PaySelectActivity extends BaseFragmentMyActivity {
    @Override
    protected Fragment createFragment() {
        return new PaySelectFragment();
    }
}
