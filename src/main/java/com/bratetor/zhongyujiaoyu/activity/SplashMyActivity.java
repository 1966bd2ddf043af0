/*
 * Hosts a SplashMyFragment, which createFragment creates fresh; nothing is read from the launching
 * intent.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.SplashMyFragment;

/**
 * Splash 欢迎页
 */
public class SplashMyActivity extends BaseFragmentMyActivity {
    @Override
    protected Fragment createFragment() {
        return new SplashMyFragment();
    }
}
