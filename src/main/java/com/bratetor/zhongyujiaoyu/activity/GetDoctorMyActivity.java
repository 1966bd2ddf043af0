/*
 * Single-fragment screen hosting a new GetDoctorMyFragment through BaseFragmentMyActivity's
 * createFragment hook.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.GetDoctorMyFragment;

/**
 * 我得医生
 */
public class GetDoctorMyActivity extends BaseFragmentMyActivity {
    @Override
    protected Fragment createFragment() {
        return new GetDoctorMyFragment();
    }
}
