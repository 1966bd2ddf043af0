/*
 * Base class for these screens; it wires up a shared toolbar layout with title text, optional
 * right-hand menu text, and a back icon that finishes the host activity.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetor.zhongyujiaoyu.R;

public class BaseMyFragment extends Fragment
{
    public TextView titleText; // ToolBar上的toolbarText
    public TextView menuText; // ToolBar上的mymenu
    public Toolbar toolbar;
    public ImageView backIcon;

    /**
     * 初始化toolbar
     */
    public void setupToolbar(View contentView, String title, int toolbarId)
    {
        // The layout must contain tv_toolbar, mymenu, img_back and the given toolbar id, because
        // each looked-up view is used without a null check.
        titleText = (TextView) contentView.findViewById(R.id.tv_toolbar);
        menuText = (TextView) contentView.findViewById(R.id.mymenu);
        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);
        toolbar = (Toolbar) contentView.findViewById(toolbarId);
        // Blanks the built-in title so that only the custom titleText is shown.
        toolbar.setTitle("");
        toolbar.setTitleTextColor(Color.WHITE);
        backIcon = (ImageView) contentView.findViewById(R.id.img_back);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 后退按钮
                getActivity().finish();
            }
        });
    }
    /**
     * 显示右侧菜单文字
     */
    public TextView showMenu()
    {
        // menuText is assigned in setupToolbar, so call this only after setupToolbar.
        menuText.setVisibility(View.VISIBLE);
        return menuText;
    }

}
