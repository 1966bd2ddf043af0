/*
 * Hosts a QuestionFragment, which createFragment creates fresh; nothing is read from the launching
 * intent.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.QuestionFragment;

/**
 * 常见问题
 */
public class QuestionActivity  extends BaseFragmentMyActivity{
    @Override
    protected Fragment createFragment() {
        return new QuestionFragment();
    }
}
