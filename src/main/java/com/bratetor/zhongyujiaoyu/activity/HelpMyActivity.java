/*
 * Single-fragment screen hosting a new HelpFragment, added only on first creation.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.HelpFragment;

/**
 * 帮助
 */
public class HelpMyActivity extends BaseFragmentMyActivity {
    @Override
    protected Fragment createFragment() {
        return new HelpFragment();
    }
}
