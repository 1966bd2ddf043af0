/*
 * Hosts a KsListMyFragment, which createFragment creates fresh; nothing is read from the launching
 * intent.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.KsListMyFragment;

/**
 * 科室列表页
 */
public class SearchDocMyActivity extends BaseFragmentMyActivity{
    @Override
    protected Fragment createFragment() {
        return new KsListMyFragment();
    }
}
