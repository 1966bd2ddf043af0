/*
 * Supplies a new MyPublicityFragment, built with no arguments, from its createFragment override of
 * BaseFragmentMyActivity.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.MyPublicityFragment;

/**
 * 我关注的医生
 */
public class MyPublicityActivity extends BaseFragmentMyActivity {
    @Override
    protected Fragment createFragment() {
        return new MyPublicityFragment();
    }
}
