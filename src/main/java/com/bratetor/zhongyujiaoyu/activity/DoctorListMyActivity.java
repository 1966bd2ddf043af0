/*
 * Single-fragment screen that passes the intent's "doctor_listinfo" string extra, which is null if
 * absent, to DoctorListMyFragment.newInstance.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.DoctorListMyFragment;

/**
 * 科室医生列表
 */
public class DoctorListMyActivity extends BaseFragmentMyActivity {
    @Override
    protected Fragment createFragment() {
        return DoctorListMyFragment.newInstance(getIntent().getStringExtra("doctor_listinfo"));
    }
}
