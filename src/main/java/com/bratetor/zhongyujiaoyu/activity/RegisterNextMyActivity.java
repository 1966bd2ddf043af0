/*
 * Hosts RegisterNextFragment and hands it the phone number from the "user_phone" string extra,
 * which is null if the caller omitted it.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.RegisterNextFragment;

/**
 * 设置密码
 */
public class RegisterNextMyActivity extends BaseFragmentMyActivity {
    @Override
    protected Fragment createFragment() {
        String phone=getIntent().getStringExtra("user_phone");
        return RegisterNextFragment.newInstance(phone);
    }
}
