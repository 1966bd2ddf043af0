/*
 * Single-fragment screen hosting a new ChangePwdFragment through BaseFragmentMyActivity's
 * createFragment hook.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.ChangePwdFragment;

/**
 * 忘记密码
 */
public class ChangePwdMyActivity extends BaseFragmentMyActivity {
    @Override
    protected Fragment createFragment() {
        return new ChangePwdFragment();
    }
}
