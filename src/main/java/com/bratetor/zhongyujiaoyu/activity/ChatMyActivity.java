/*
 * Single-fragment chat screen; the intent's "userId" extra, which is null when missing, goes to
 * ChatMyFragment.newInstance.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.ChatMyFragment;

/**
 * 聊天页面; the peer comes as extra "userId".
 */
public class ChatMyActivity extends BaseFragmentMyActivity {
    @Override
    protected Fragment createFragment() {
        return ChatMyFragment.newInstance(getIntent().getStringExtra("userId"));
    }
}
