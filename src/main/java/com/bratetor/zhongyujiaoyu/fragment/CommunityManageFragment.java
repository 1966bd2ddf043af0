/*
 * Shows the personal-center community page: a fixed layout with a titled toolbar whose back image
 * closes the host activity, plus analytics page tracking.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.chat.ImUserProfileHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 个人中心 社区
 */
public class CommunityManageFragment extends  Fragment {
    public CommunityManageFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.activity_community_manage,container,false);
        ImUserProfileHelper.setToolbarTitleWithBack(view,getString(R.string.myCommunity),"");
        // Back finishes the whole hosting activity, not just this fragment.
        view.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Start and end calls share one page name so the analytics library can pair the visit.
        MobclickAgent.onPageStart("CommunityManageFragment");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommunityManageFragment");
    }
}
