/*
 * Hosts a ReviewFragment, which createFragment builds fresh; nothing is read from the launching
 * intent.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.ReviewFragment;

/**
 * 论文评阅
 */
public class ReviewActivity extends BaseFragmentMyActivity {
    @Override
    protected Fragment createFragment() {
        return new ReviewFragment();
    }
}
