/*
 * Single-fragment screen hosting a new EaseConversationListFragment from the ui package through
 * BaseFragmentMyActivity.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.ui.EaseConversationListFragment;

/**
 * 会话列表
 */
public class EaseConversationListActivity extends BaseFragmentMyActivity {
    @Override
    protected Fragment createFragment() {
        return new EaseConversationListFragment();
    }
}
