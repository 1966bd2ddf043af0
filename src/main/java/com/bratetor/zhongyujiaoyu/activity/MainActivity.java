/*
 * Tabbed home screen in which each of four buttons switches the single container to one fragment.
 * A tab's fragment is created and tagged on its first visit; after that it is only shown or
 * hidden, so every visited tab keeps its state while another is in front.
 */
package com.bratetor.zhongyujiaoyu.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.fragment.CommunityMyFragment;
import com.bratetor.zhongyujiaoyu.fragment.InformationFragment;
import com.bratetor.zhongyujiaoyu.fragment.MeMyFragment;
import com.bratetor.zhongyujiaoyu.fragment.MyWorkRoomFragment;

/**
 * 主界面：工作室、资讯、社区、我的四个标签
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Parallel arrays: button TAB_IDS[i] shows the fragment tagged TAGS[i], which createTab(i)
     * builds, so both arrays must keep the same length and order as createTab's cases.
     */
    private static final String[] TAGS = {"workroom", "information", "community", "me"};
    private static final int[] TAB_IDS = {R.id.tab_workroom, R.id.tab_information, R.id.tab_community, R.id.tab_me};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        // Runs only on first creation; after recreation the fragment manager restores the tagged
        // fragments with their shown or hidden state, so nothing needs to be added again.
        if (savedInstanceState == null) {
            showTab(0);
        }
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked view's id back to its tab index; an id not in TAB_IDS changes nothing.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                showTab(i);
            }
        }
    }

    // 显示第index个标签，首次显示时创建，其余隐藏
    private void showTab(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction trans = fm.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            Fragment fragment = fm.findFragmentByTag(TAGS[i]);
            if (i == index) {
                if (fragment == null) {
                    // Added with its tag so the next showTab finds it through findFragmentByTag
                    // instead of creating another.
                    trans.add(R.id.main_container, createTab(i), TAGS[i]);
                } else {
                    trans.show(fragment);
                }
            } else if (fragment != null) {
                trans.hide(fragment);
            }
        }
        trans.commit();
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new MyWorkRoomFragment();
            case 1:
                return new InformationFragment();
            case 2:
                return new CommunityMyFragment();
            // Index 3, and any other value, gives the "me" tab.
            default:
                return new MeMyFragment();
        }
    }
}
