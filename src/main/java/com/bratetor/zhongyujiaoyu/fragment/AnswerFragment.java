/*
 * Hosts a RealTimeFeedFragment in the realtime_container of its own layout, under a toolbar from
 * BaseMyFragment. The child is attached in onViewCreated through the child fragment manager. It is
 * looked up by tag first, so a recreated view does not get a second copy.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bratetor.zhongyujiaoyu.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.simplify.ui.fragments.RealTimeFeedFragment;

public class AnswerFragment extends BaseMyFragment
{
    private LinearLayout container;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_answer, container, false);
        setupToolbar(view, getString(R.string.answer_question), R.id.toolbar);
        initViews(view);
        return view;
        }

    private void initViews(View view) {
        container = (LinearLayout) view.findViewById(R.id.realtime_container);
    }

    @Override
    public void setupToolbar(View contentView, String title, int toolbarId) {
        super.setupToolbar(contentView, title, toolbarId);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 获取Fragment管理器
        FragmentManager fragmentManager = getChildFragmentManager();
        // 拿到RealTimeFeedFragment对象，如果为空，就new真正的RealTimeFeedFragment
        RealTimeFeedFragment fragment = (RealTimeFeedFragment) fragmentManager
                .findFragmentByTag("realTimeFeedFragment");
        // A new child is added only when no tagged one exists. The tag "realTimeFeedFragment" must
        // match the lookup above, or each pass would add another copy.
        if (fragment == null)
        {
            fragment = new RealTimeFeedFragment();
            FragmentTransaction transaction = fragmentManager
                    .beginTransaction();
            transaction.add(R.id.realtime_container, fragment, "realTimeFeedFragment");
            transaction.commit();
            // Runs the commit immediately instead of scheduling it, so the child is attached
            // before this method returns.
            fragmentManager.executePendingTransactions();

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AnsewrFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AnsewrFragment");
    }
}
