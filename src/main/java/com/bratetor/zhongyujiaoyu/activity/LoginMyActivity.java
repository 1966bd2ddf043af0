/*
 * Single-fragment screen hosting a new LoginFragment; WhiteDoc's logout receiver opens it in a
 * cleared task.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.LoginFragment;

/**
 * 登录
 */
public class LoginMyActivity extends BaseFragmentMyActivity {
    @Override
    protected Fragment createFragment() {
        return new LoginFragment();
    }
}
