/*
 * Shows a four-page swipeable welcome guide with a row of dot indicators and a start button that
 * appears only on the last page. onCreateView finds the views, builds one full-screen ImageView
 * per bitmap taken from BitmapCache, wires the page and button listeners, and then binds the dots;
 * this order matters because the dots are counted from the bitmap list. Swiping and tapping a dot
 * both go through selectIndicator, which keeps currentIndex and the dots' enabled state in step.
 * The start button clears the bitmap cache, stores a flag in CacheStore and hands over to the
 * login screen.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratetor.zhongyujiaoyu.ApiClient;
import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.activity.LoginMyActivity;
import com.bratetor.zhongyujiaoyu.adapter.ImagePagerAdapter;
import com.bratetor.zhongyujiaoyu.chat.BitmapCache;
import com.bratetor.zhongyujiaoyu.chat.CacheStore;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */

public class GuideFragment extends Fragment implements View.OnClickListener {

    private ViewPager viewPager;
    private List<ImageView> pageViews;

    /**
     * Filled once in initPages, and its size of four sets the page count, the indicator array
     * length and the valid range checked by setPage and selectIndicator.
     */
    private List<Bitmap> bitmaps= new ArrayList<Bitmap>();

    //底部小点图片
    private ImageView[] indicators;

    //记录当前选中位置
    private int currentIndex;

    //底部小点的容器
    private LinearLayout indicatorLayout;

    private Button startButton ;

    private ImagePagerAdapter pagerAdapter;

    private CacheStore preferenceHelper;

    private BitmapCache  bitmapLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.fragment_guide, container, false);
        preferenceHelper = ApiClient.getInstance().getCacheStore();
        findViews(rootView);
        initPages();
        initListeners();
        initIndicators();
        return rootView;
    }


    /**
     * Takes the first bitmaps.size() children of the dot container as indicators, so the layout
     * must hold at least that many ImageView children. Each dot is tagged with its index so
     * onClick can read the target page back. A disabled dot marks the current page, so only dot 0
     * starts disabled.
     */
    private void initIndicators() {
        indicators=new ImageView[bitmaps.size()];
        for (int i = 0; i < bitmaps.size(); i ++) {
            indicators[i] = (ImageView) indicatorLayout.getChildAt(i);
            indicators[i].setEnabled(true);
            indicators[i].setOnClickListener(this);
            indicators[i].setTag(i);
        }
        currentIndex = 0;
        indicators[currentIndex].setEnabled(false);
    }

    private void findViews(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.guide_viewPager);
        startButton = (Button) rootView.findViewById(R.id.btn_go);
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.ll);
    }

    // 将引导页面加入到PageViews中，然后通过PagerAdapter进行初始化
    private void initPages() {

        bitmapLoader = BitmapCache.getInstance();

        bitmaps.add(bitmapLoader.getBitmap(R.drawable.welcome1,this.getActivity()));
        bitmaps.add(bitmapLoader.getBitmap(R.drawable.welcome2,this.getActivity()));
        bitmaps.add(bitmapLoader.getBitmap(R.drawable.welcome3,this.getActivity()));
        bitmaps.add(bitmapLoader.getBitmap(R.drawable.welcome4,this.getActivity()));
        pageViews=new ArrayList<ImageView>();


        for (int  i= 0; i<bitmaps.size();i++) {
            ImageView img = new ImageView(getActivity());
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setImageBitmap(bitmaps.get(i));
            pageViews.add(img);
        }

        pagerAdapter = new ImagePagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
    }

    private void initListeners() {
        // 设置页面切换监听器
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //选中当前tab
                selectIndicator(position);
                //判断是否显示开始按钮
                if(position == 3){
                    // Position 3 is the last of the four pages, so the button appears only there
                    // and hides again when the user swipes back.
                    startButton.setVisibility(View.VISIBLE);
                }else{
                    startButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // 设置开始按钮点击事件
        startButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Frees the cached welcome bitmaps before the activity finishes, and stores "COME"
                // as "1" in CacheStore before the login screen opens.
                bitmapLoader.clear();
                preferenceHelper.saveString("COME", "1");
                startActivity(new Intent(getActivity(), LoginMyActivity.class));
                getActivity().finish();
            }
        });
    }

    private void selectIndicator(int position){
        // Ignores positions outside the page range and the position that is already selected.
        // Example: with currentIndex 0 and position 2, dot 2 becomes disabled (selected), dot 0 is
        // enabled again, and currentIndex becomes 2.
        if (position<0||position>bitmaps.size()-1||currentIndex==position) {
            return;
        }
        //将前一个选中状态不可用，当前可用
        indicators[position].setEnabled(false);
        indicators[currentIndex].setEnabled(true);
        //重置当前位置
        currentIndex=position;
    }

    /**
     * 设置当前的引导页
     */
    private void setPage(int page) {

        if (page<0||page>=bitmaps.size()) {
            return;
        }
        //设置page，会自动调用onPageChange事件。
        viewPager.setCurrentItem(page);
    }


    //当底部圆点被点击后，viewPager的页面切换。
    @Override
    public void onClick(View v) {
        // The tag set in initIndicators is the dot's page index. setPage moves the pager, whose
        // listener also calls selectIndicator; if that has already updated currentIndex, the call
        // below returns early through its guard.
        int position=(Integer) v.getTag();
        setPage(position);
        selectIndicator(position);
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("GuideFragment");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GuideFragment");
    }
}
