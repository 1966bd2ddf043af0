/*
 * Single-fragment screen hosting a new AnswerFragment through BaseFragmentMyActivity's
 * createFragment hook.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.support.v4.app.Fragment;

import com.bratetor.zhongyujiaoyu.fragment.AnswerFragment;

/**
 * 问答
 */
public class AnswerActivity extends BaseFragmentMyActivity {
    @Override
    protected Fragment createFragment() {
        return new AnswerFragment();
    }
}
