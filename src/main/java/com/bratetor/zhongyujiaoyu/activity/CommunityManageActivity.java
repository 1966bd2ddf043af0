/*
 * Single-fragment screen hosting a new CommunityManageFragment through BaseFragmentMyActivity's
 * createFragment hook.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.CommunityManageFragment;

/**
 * 我的社区
 */
public class CommunityManageActivity extends BaseFragmentMyActivity {
    @Override
    protected Fragment createFragment() {
        return new CommunityManageFragment();
    }
}
