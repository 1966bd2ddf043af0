/*
 * Single-fragment screen that casts the serializable "userInfo" extra, which DoctorAdapter puts on
 * the intent, to DoctorInfo for DoctorDetailFragment.newInstance.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.DoctorDetailFragment;
import com.bratetor.zhongyujiaoyu.model.DoctorInfo;

/**
 * 医生详细
 */
public class DoctorDetailActivity extends BaseFragmentMyActivity {
    @Override
    protected Fragment createFragment() {
        return DoctorDetailFragment.newInstance((DoctorInfo) getIntent().getSerializableExtra("userInfo"));
    }
}
