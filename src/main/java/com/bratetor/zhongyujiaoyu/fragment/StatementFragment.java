/*
 * Shows the user agreement page in a WebView under a titled toolbar, loading a fixed address as
 * soon as the view is created, and reports page start and end to Umeng analytics on resume and
 * pause.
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
 * 用户协议
 */

public class StatementFragment extends BaseMyFragment {
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_statement, container, false);
        setupToolbar(view, getString(R.string.statement), R.id.toolbar);
        bindViews(view);
        loadStatementPage();
        return view;
    }

    @Override
    public void setupToolbar(View view, String titleString, int toolbarId) {
        super.setupToolbar(view, titleString, toolbarId);
    }

    /**
     * Enables JavaScript, file access and zoom controls, and the client keeps every link inside
     * this WebView by loading it itself and returning true rather than handing it to another app.
     */
    private void loadStatementPage() {
        webView.loadUrl("http://www.learning-portal.example/tgm/test/test19/");
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        //加载服务协议内容
    }

    /**
     * Must run before loadStatementPage, which uses webView right away.
     */
    private void bindViews(View view) {
        webView = (WebView) view.findViewById(R.id.wv_state);
    }

    private static final String TAG="StatementFragment";
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }
}
