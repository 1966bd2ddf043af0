/*
 * Passes each scroll change of the WebView on to one optional listener, after WebView has handled
 * the change itself.
 */
package com.bratetor.zhongyujiaoyu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 把滚动变化报给监听者的 WebView。
 */
public class DefWebView extends WebView {
    private ScrollChangeListener scrollChangeListener;

    public DefWebView(Context context) {
        super(context);
    }

    public DefWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Holds a single listener: a new one replaces the old, and null stops the reports.
     */
    public void setOnCustomScrollChangeListener(ScrollChangeListener listener) {
        this.scrollChangeListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null) {
            // The arguments are the new horizontal and vertical scroll offsets, followed by the
            // previous ones, as Android reports them.
            scrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface ScrollChangeListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
