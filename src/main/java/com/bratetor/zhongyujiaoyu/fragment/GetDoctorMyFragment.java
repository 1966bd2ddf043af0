/*
 * Shows a screen that inflates the history layout, gives it a toolbar titled with the get-doctor
 * string, and reports page start and end to Umeng analytics as the fragment resumes and pauses.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.ui.EaseConversationListFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 我得医生
 */
public class GetDoctorMyFragment extends BaseMyFragment {
    private Button button;
    private EaseConversationListFragment conversationList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_history, container, false);
        setupToolbar(rootView, this.getString(R.string.getdoctor), R.id.toolbar);
        return rootView;
    }

    /**
     * Adds nothing to BaseMyFragment's toolbar setup, so the toolbar behaves exactly as the base
     * class makes it.
     */
    @Override
    public void setupToolbar(View rootView, String title, int toolbarId) {
        super.setupToolbar(rootView, title, toolbarId);
    }
    @Override
    public void onResume() {
        super.onResume();
        // The name passed here must match the one given to onPageEnd in onPause so the analytics
        // library can pair the two calls into one page visit.
        MobclickAgent.onPageStart("GetDoctorMyFragment");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GetDoctorMyFragment");
    }

}
