/*
 * Shows the card page: it inflates the card layout, titles its toolbar through the base class, and
 * brackets visibility with analytics page start and end calls.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetor.zhongyujiaoyu.R;
import com.umeng.analytics.MobclickAgent;

/**
 * MyMy
 * 我的菜单
 */
public class MyCardFragment extends BaseMyFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_my_card, container, false);
        setupToolbar(view, getString(R.string.myCard), R.id.toolbar);

        return view;
    }


    @Override
    public void setupToolbar(View view, String title, int toolbarId){
    super.setupToolbar(view, title, toolbarId);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause for analytics page timing.
        MobclickAgent.onPageStart("MyCardFragment");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyCardFragment");
    }


}
