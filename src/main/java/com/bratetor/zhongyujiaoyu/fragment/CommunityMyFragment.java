/*
 * Shows the community tab by embedding the library's RealTimeFeedFragment in a container of this
 * fragment's layout. onCreateView inflates and titles the view, onViewCreated then adds the feed
 * through the child fragment manager under a fixed tag, and onResume and onPause report the page
 * to analytics.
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
import com.bratetor.zhongyujiaoyu.chat.ImUserProfileHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.simplify.ui.fragments.RealTimeFeedFragment;

/**
 * 社区
 */
public class CommunityMyFragment  extends BaseMyFragment {
    private LinearLayout realtimeContainer;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search,container,false);
        ImUserProfileHelper.setToolbarTitle(view,getString(R.string.baige_doctor));
        initViews(view);
        return view;
    }
    public CommunityMyFragment(){
    }
    private void initViews(View view) {
        realtimeContainer=(LinearLayout)view.findViewById(R.id.realtime_container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager fm=getChildFragmentManager();
        // Looking up the fixed tag first keeps a second feed from being added when the child
        // manager already holds one, such as after the view is recreated.
        RealTimeFeedFragment fragment=(RealTimeFeedFragment)fm.findFragmentByTag("realTimeFeedFragment");
        if (fragment==null){
            fragment=new RealTimeFeedFragment();
            FragmentTransaction ft=fm.beginTransaction();
            ft.add(R.id.realtime_container,fragment,"realTimeFeedFragment");
            ft.commit();
            // Runs the pending add at once instead of on a later main-loop pass, so the feed is in
            // the container when this method returns.
            fm.executePendingTransactions();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CommunityMyFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the page start in onResume under the same page name.
        MobclickAgent.onPageEnd("CommunityMyFragment");
    }
}
