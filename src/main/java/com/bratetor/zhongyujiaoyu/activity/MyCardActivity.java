/*
 * Supplies a new MyCardFragment, built with no arguments, from its createFragment override of
 * BaseFragmentMyActivity.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.MyCardFragment;

/**
 * 我的名片
 */
public class MyCardActivity extends BaseFragmentMyActivity {
    @Override
    protected Fragment createFragment() {
        return new MyCardFragment();
    }
}
