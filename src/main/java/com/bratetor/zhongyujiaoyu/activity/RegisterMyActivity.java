/*
 * Hosts a RegisterFragment, which createFragment creates fresh; nothing is read from the launching
 * intent.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.RegisterFragment;

/**
 * 注册
 */
public class RegisterMyActivity extends BaseFragmentMyActivity {
    @Override
    protected Fragment createFragment() {
        return new RegisterFragment();
    }
}
