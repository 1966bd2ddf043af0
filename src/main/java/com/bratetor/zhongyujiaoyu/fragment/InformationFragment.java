/*
 * Shows a portal article list in a custom WebView with pull-to-refresh, a loading overlay,
 * back-key history navigation and a console hook that opens AnswerActivity. onCreateView reads the
 * cached user info, sets up the WebView's clients and listeners, loads the page and then wires the
 * swipe layout. The scroll listener allows a refresh only while the page is at the top.
 * ArticleWebViewClient shows the overlay only for the first page start, and refreshHandler stops
 * the refresh spinner.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.activity.AnswerActivity;
import com.bratetor.zhongyujiaoyu.chat.CacheStore;
import com.bratetor.zhongyujiaoyu.chat.ImUserProfileHelper;
import com.bratetor.zhongyujiaoyu.model.UserInfo;
import com.bratetor.zhongyujiaoyu.widget.DefWebView;
import com.bratetor.zhongyujiaoyu.widget.LoadingView;
import com.bratetor.zhongyujiaoyu.widget.VerticalSwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

public class InformationFragment extends Fragment {

    private DefWebView webView;
    private UserInfo userInfo;
    private String category;
    private Handler handler = new Handler();
    private String url;
    private RelativeLayout container;
    private VerticalSwipeRefreshLayout swipeLayout;
    private CacheStore preferences;
    private LoadingView loadingView;
    /**
     * Counts onPageStarted calls from 1, so the loading overlay appears only for the first load
     * and not for later navigations or refreshes.
     */
    private int pageLoadCount = 1;
    private String groupId;
    /**
     * Static, so every instance shares these 23 entries, and initCategoryTitles rewrites them on
     * every onCreateView.
     */
    private final static String[] titles = new String[23];


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_webview,container,false);
        preferences = CacheStore.getInstance();
        // The cached "userinfo" object must be present, because groupId is read from it two lines
        // down and a null would throw there.
        this.userInfo = (UserInfo) preferences.readObject(this.getActivity(),"userinfo");
        initCategoryTitles();
        groupId = userInfo.getGroupid();
        url = "http://portal.school-site.example/list.php?fid=42";

        this.container = (RelativeLayout) rootView.findViewById(R.id.rr_main);

        loadingView = new LoadingView(this.container, this.getActivity(), "", false);
        loadingView.setCancelable(false);

        webView = (DefWebView) rootView.findViewById(R.id.webview);
        webView.setWebViewClient(new InformationFragment.ArticleWebViewClient());
        ImUserProfileHelper.initWebView(webView);

        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back is consumed only while the WebView has history; otherwise returning false
                // lets the key reach the activity's normal back handling.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && InformationFragment.this.webView.canGoBack()) {
                    InformationFragment.this.webView.goBack(); //goBack()表示返回WebView的上一页面
                    return true;
                }
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.e("consoleMessage1", String.valueOf(consoleMessage.lineNumber()));
                if (consoleMessage.lineNumber() == 68) {
                    Intent answerIntent = new Intent(getActivity(), AnswerActivity.class);
                    getActivity().startActivity(answerIntent);
                    return false;
                } else {
                    return super.onConsoleMessage(consoleMessage);
                }
            }
        });
        webView.loadUrl(url);


        swipeLayout = (VerticalSwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                webView.loadUrl(url);
                // The handler turns the spinner off right after the reload starts, not when the
                // page finishes loading.
                refreshHandler.sendEmptyMessage(2);
            }
        });
        webView.setOnCustomScrollChangeListener(new DefWebView.ScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Whichever branch runs, the swipe layout ends up disabled unless the page is
                // scrolled to the very top (scrollY 0), where it is enabled again. A pull gesture
                // in mid-page therefore scrolls the WebView instead of refreshing.
                if (webView.getContentHeight() * webView.getScale() - (webView.getHeight() + webView.getScrollY()) == 0)
                {
                    swipeLayout.setEnabled(false);
                } else
                {
                    swipeLayout.setEnabled(false);
                }
                if (webView.getScrollY() == 0) {
                    swipeLayout.setEnabled(true);
                }
            }
        });

        return rootView;
    }

    private void initCategoryTitles(){
        titles[0]="耳鼻喉科";
        titles[1]="风湿免疫";
        titles[2]="呼吸内科";
        titles[3]="内分泌科";
        titles[4]="皮肤病科";
        titles[5]="神经内科";
        titles[6]="消化内科";
        titles[7]="心血管科";
        titles[8]="血液病科";
        titles[9]="疑难杂症";
        titles[10]="针灸推拿";
        titles[11]="肿瘤内科";
        titles[12]="治未病科";
        titles[13]="中医儿科";
        titles[14]="中医妇科";
        titles[15]="中医骨科";
        titles[16]="中医美容";
        titles[17]="中医内科";
        titles[18]="中医男科";
        titles[19]="中医肾科";
        titles[20]="中医外科";
        titles[21]="中医眼科";
        titles[22]="执业护理";
    }

    private class ArticleWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("url", url);
            // Returning false lets the WebView load the URL itself; the URL is only logged.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // 页面开始加载时
            if (pageLoadCount == 1) {
                loadingView.show();
            } else {
                loadingView.hide();
            }
            // Incremented after the check, so the first start sees 1 and each later start sees 2
            // or more.
            pageLoadCount++;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // 页面加载结束时
            loadingView.hide();
        }


    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the cached files on disk, and the WebView cache is per
        // application, so every WebView in the app loses it.
        webView.clearCache(true);
    }

    /**
     * Only what == 2 does anything, and it ends the swipe refresh.
     */
    Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    swipeLayout.setRefreshing(false);
                    break;
            }
        }

    };
    @Override
    public void onResume() {
        super.onResume();
        // The same page name is used in onResume and onPause so the analytics calls pair.
        MobclickAgent.onPageStart("InformationFrgment");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("InformationFrgment");
    }

}
