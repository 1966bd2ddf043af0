/*
 * Supplies a new NavigationFragment, built with no arguments, from its createFragment override of
 * BaseFragmentMyActivity.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.NavigationFragment;

/**
 * 服务项目列表
 */
public class NavigationActivity extends BaseFragmentMyActivity {
    @Override
    protected Fragment createFragment() {
        return new NavigationFragment();
    }
}
