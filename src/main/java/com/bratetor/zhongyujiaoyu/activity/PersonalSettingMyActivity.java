/*
 * Hosts a PersonalSettingMyFragment, which createFragment creates new without passing any
 * arguments or intent extras.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.PersonalSettingMyFragment;

/**
 * 账号设置中心 主页面
 */
public class PersonalSettingMyActivity extends BaseFragmentMyActivity{
    @Override
    protected Fragment createFragment() {
        return new PersonalSettingMyFragment();
    }
}
