/*
 * Gives fragments a shared toolbar setup. setupToolbar looks up a title view, a menu view, the
 * toolbar and a back button inside the given view, and shows the title text passed in. It also
 * blanks the toolbar's own title and makes the back button finish the host activity. getMenuView
 * reveals and returns the menu view found there, so it must only be called after setupToolbar.
 */
package com.bratetor.zhongyujiaoyu.ui;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetor.zhongyujiaoyu.R;

public class BaseFragment extends Fragment {

    public Toolbar toolbar;
    public TextView titleView;
    public TextView menuView;
    public ImageView backButton;

    public void setupToolbar(View view, String title, int toolbarId) {
        titleView = (TextView) view.findViewById(R.id.tv_toolbar);
        menuView = (TextView) view.findViewById(R.id.mymenu);
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
/**
 * 第二个操作，toolbar设置名字，颜色。
 */
        toolbar = (Toolbar) view.findViewById(toolbarId);
        // The toolbar's built-in title is emptied so that only the tv_toolbar text is shown as the
        // title.
        toolbar.setTitle("");
        toolbar.setTitleTextColor(Color.WHITE);

        backButton = (ImageView) view.findViewById(R.id.img_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    public TextView getMenuView() {
        menuView.setVisibility(View.VISIBLE);
        return menuView;
    }
}
