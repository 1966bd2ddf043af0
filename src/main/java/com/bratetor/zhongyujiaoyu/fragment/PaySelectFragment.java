/*
 * Shows the payment selection layout with the pay title in its toolbar; setupToolbar only passes
 * through to the base class.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetor.zhongyujiaoyu.R;

public class PaySelectFragment extends BaseMyFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.framgent_pay_select, container, false);
        setupToolbar(view, getString(R.string.pay), R.id.toolbar);
        return view;
    }
    @Override
    public void setupToolbar(View view, String title, int toolbarId) {
        super.setupToolbar(view, title, toolbarId);
    }
}
