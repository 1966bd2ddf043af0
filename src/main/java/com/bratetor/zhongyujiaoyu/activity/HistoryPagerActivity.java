/*
 * Single-fragment screen hosting a new HistoryPagerFragment through BaseFragmentMyActivity's
 * createFragment hook.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.HistoryPagerFragment;

/**
 * 对话列表Pager
 */
public class HistoryPagerActivity extends BaseFragmentMyActivity {
    @Override
    protected Fragment createFragment() {
        return new HistoryPagerFragment();
    }
}
