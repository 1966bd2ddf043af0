/*
 * Single-fragment screen hosting a new DoctorInfoFragment through BaseFragmentMyActivity's
 * createFragment hook.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.DoctorInfoFragment;

/**
 * 医生信息
 */
public class DoctorInfoActivity extends BaseFragmentMyActivity {
    @Override
    protected Fragment createFragment() {
        return new DoctorInfoFragment();
    }
}
