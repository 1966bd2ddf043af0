/*
 * Single-fragment screen hosting a new EditWorkInfFragment through BaseFragmentMyActivity's
 * createFragment hook.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.EditWorkInfFragment;

/**
 * 添加出诊时间
 */
public class EditWorkInfActivity extends BaseFragmentMyActivity {
    @Override
    protected Fragment createFragment() {
        return new EditWorkInfFragment();
    }
}
