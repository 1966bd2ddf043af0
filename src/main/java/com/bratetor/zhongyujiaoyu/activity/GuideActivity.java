/*
 * Single-fragment screen hosting a new GuideFragment, added only on first creation.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.GuideFragment;

/**
 * 引导页
 */
public class GuideActivity extends BaseFragmentMyActivity {
    @Override
    protected Fragment createFragment() {
        return new GuideFragment();
    }
}
