/*
 * Single-fragment screen hosting a new AdviceFragment; BaseFragmentMyActivity adds it on first
 * creation only.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.AdviceFragment;

/**
 * 意见反馈
 */
public class AdviceMyActivity extends BaseFragmentMyActivity {
    @Override
    protected Fragment createFragment() {
        return new AdviceFragment();
    }
}
