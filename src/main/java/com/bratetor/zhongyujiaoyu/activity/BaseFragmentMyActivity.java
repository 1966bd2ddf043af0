/*
 * Base screen that inflates a layout with one fragment container and fills it from the subclass's
 * createFragment(). Each subclass only picks the fragment and its arguments.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.bratetor.zhongyujiaoyu.R;

/**
 * A screen that hosts the one fragment createFragment() gives.
 */
public abstract class BaseFragmentMyActivity extends FragmentActivity {

    protected abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        FragmentManager fm = getSupportFragmentManager();
        // On recreation the fragment manager restores the old fragment, so adding only when the
        // container is empty avoids stacking a duplicate on top of it.
        if (fm.findFragmentById(R.id.fragmentContainer) == null) {
            fm.beginTransaction().add(R.id.fragmentContainer, createFragment()).commit();
        }
    }
}
