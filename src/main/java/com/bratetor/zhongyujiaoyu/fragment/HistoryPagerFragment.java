/*
 * Hosts a ViewPager of conversation pages under two text tabs and keeps the tabs' look in step
 * with the selected page. onCreateView binds the tabs first, then builds the pager with one
 * EaseConversationListFragment through TabPagerAdapter. A tab tap moves the pager to that tab's
 * fixed position, and TabPageChangeListener restyles both tabs whenever the pager reports a newly
 * selected page.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.model.UserInfo;
import com.bratetor.zhongyujiaoyu.ui.EaseConversationListFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 对话列表Pager
 */
public class HistoryPagerFragment extends Fragment {
    private ViewPager viewPager;
    private TextView tabOne;
    private TextView tabTwo;
    private UserInfo userInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pager_his, container, false);
        bindTabs(rootView);
        initPager(rootView);
        return rootView;
    }
    private void bindTabs(View rootView) {
        tabOne = (TextView) rootView.findViewById(R.id.text1);
        tabTwo = (TextView) rootView.findViewById(R.id.text2);
        tabOne.setOnClickListener(new TabClickListener(0));
        tabTwo.setOnClickListener(new TabClickListener(1));
    }

    private void initPager(View rootView){
        viewPager = (ViewPager)rootView.findViewById(R.id.paper);
        EaseConversationListFragment conversationList = new EaseConversationListFragment();
        List<Fragment> pages = new ArrayList<Fragment>();
        pages.add(conversationList);
        // The child fragment manager is used because the pages live inside this fragment, so their
        // lifecycle follows this fragment rather than the activity.
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), pages));
        viewPager.setCurrentItem(0);
        // Registered after setCurrentItem(0), so that first selection does not pass through the
        // listener and the tabs start with the look the layout gives them.
        viewPager.addOnPageChangeListener(new TabPageChangeListener());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HistoryPagerFragment");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HistoryPagerFragment");
    }
    /**
     * Serves pages from the list it is given; FragmentPagerAdapter keeps the pages it has created
     * and asks getItem for a page only when that page is not already in the fragment manager.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        final List<Fragment> fragments;

        public TabPagerAdapter(FragmentManager fm, List<Fragment> pages) {
            super(fm);
            this.fragments = pages;
        }

        @Override
        public Fragment getItem(int position)
        {
            return fragments.get(position);
        }

        @Override
        public int getCount()
        {
            return fragments.size();
        }
    }

    /**
     * Holds the page index given at construction: tabOne uses 0 and tabTwo uses 1.
     */
    public class  TabClickListener implements View.OnClickListener
    {
        private int position = 0;

        public TabClickListener(int i)
        {
            position = i;
        }

        @Override
        public void onClick(View arg0) {
            viewPager.setCurrentItem(position);
        }
    }

    public class TabPageChangeListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Position 0 gives tabOne #00BFFF text on a pink left background and tabTwo white text
            // on a transparent right background; position 1 swaps these styles. Any other position
            // leaves both tabs unchanged.
            switch (position) {
                case 0:
                    tabOne.setTextColor(Color.parseColor("#00BFFF"));
                    tabTwo.setTextColor(Color.WHITE);
                    tabOne.setBackgroundResource(R.drawable.baike_btn_pink_left_f_96);
                    tabTwo.setBackgroundResource(R.drawable.baike_btn_trans_right_f_96);
                    break;
                case 1:
                    tabOne.setTextColor(Color.WHITE);
                    tabTwo.setTextColor(Color.parseColor("#00BFFF"));
                    tabOne.setBackgroundResource(R.drawable.baike_btn_trans_left_f_96);
                    tabTwo.setBackgroundResource(R.drawable.baike_btn_pink_right_f_96);
                    break;
            }
        }
    }
}
