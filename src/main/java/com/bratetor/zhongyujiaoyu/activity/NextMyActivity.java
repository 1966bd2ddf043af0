/*
 * Hosts a NextFragment, which createFragment builds fresh without reading any intent extras.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.NextFragment;

/**
 * 知识点
 */
public class NextMyActivity extends BaseFragmentMyActivity{
    @Override
    protected Fragment createFragment() {
        return new NextFragment();
    }
}
