/*
 * Shows the doctor profile screen, where tapping the account-type row opens ReviewActivity. Page
 * start and end are reported to Umeng analytics in onResume and onPause, so each visible stretch
 * of the fragment counts as one tracked page view.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.activity.ReviewActivity;
import com.umeng.analytics.MobclickAgent;

public class DoctorInfoFragment extends BaseMyFragment{
    private RelativeLayout accountType;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doctorinfo, container, false);
        initViews(view);
        return view;
    }
    private void initViews(View view) {
        accountType= (RelativeLayout) view.findViewById(R.id.account_type);
        accountType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ReviewActivity.class);
                getActivity().startActivity(intent);

            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();

        // The same page name must be passed to onPageEnd in onPause so that Umeng can pair the two
        // calls.
        MobclickAgent.onPageStart("DoctorInfoFragment"); //统计页面
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DoctorInfoFragment");
    }
}
