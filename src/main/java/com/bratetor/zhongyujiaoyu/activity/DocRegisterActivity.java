/*
 * Single-fragment screen hosting a new DocRegisterFragment through BaseFragmentMyActivity's
 * createFragment hook.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.DocRegisterFragment;

/**
 * 医生注册第一步
 */
public class DocRegisterActivity extends BaseFragmentMyActivity {
    @Override
    protected Fragment createFragment() {
        return new DocRegisterFragment();
    }
}
