/*
 * Single-fragment screen that passes the intent's "docstate" extra, which is null if absent, to
 * AccountStateFragment.newInstance.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.AccountStateFragment;

/**
 * 认证状态
 */
public class AccountStateActivity extends BaseFragmentMyActivity {
    @Override
    protected Fragment createFragment() {
        return AccountStateFragment.newInstance(getIntent().getStringExtra("docstate"));
    }
}
