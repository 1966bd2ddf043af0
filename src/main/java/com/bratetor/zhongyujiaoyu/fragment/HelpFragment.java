/*
 * Shows a help page in a WebView under a toolbar titled with the help string, with JavaScript,
 * file access and built-in zoom enabled, and reports page start and end to Umeng analytics.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratetor.zhongyujiaoyu.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 帮助页面
 */
public class HelpFragment extends BaseMyFragment {
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findViews must run before initWebView, because initWebView works on the webView field
        // that findViews sets.
        View rootView = inflater.inflate(R.layout.activity_help, container, false);
        setupToolbar(rootView, this.getString(R.string.help), R.id.toolbar);
        findViews(rootView);
        initWebView();
        return rootView;
    }

    /**
     * 初始化控件
     *
     * @param rootView
     */
    private void findViews(View rootView) {
        webView = (WebView) rootView.findViewById(R.id.wv_help);
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        webView.loadUrl("http://www.school-site.example/tgm/test/test20/");
        WebSettings webSettings = webView.getSettings();
        //设置支持JavaScript
        webSettings.setJavaScriptEnabled(true);

        //设置可以访问文件
        webSettings.setAllowFileAccess(true);

        //设置支持缩放
        webSettings.setBuiltInZoomControls(true);
        // Loading each clicked link into this same WebView and returning true keeps navigation
        // inside the fragment instead of handing the URL to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Adds nothing to BaseMyFragment's toolbar setup.
     */
    @Override
    public void setupToolbar(View rootView, String title, int toolbarId) {
        super.setupToolbar(rootView, title, toolbarId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name matches the one in onPause so the two analytics calls pair up.
        MobclickAgent.onPageStart("HelpFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HelpFragment");
    }

}
