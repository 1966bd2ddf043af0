/*
 * Single-fragment screen hosting a new AddressFragment, which is added only when the container is
 * empty.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.AddressFragment;

/**
 * 我的地址
 */
public class AddressActivity extends BaseFragmentMyActivity {
    @Override
    protected Fragment createFragment() {
        return new AddressFragment();
    }
}
