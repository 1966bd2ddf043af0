/*
 * Hosts a StatementFragment, which createFragment creates fresh; nothing is read from the
 * launching intent.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.StatementFragment;

/**
 * 免责声明
 */
public class StatementMyActivity extends BaseFragmentMyActivity {
    @Override
    protected Fragment createFragment() {
        return new StatementFragment();
    }
}
