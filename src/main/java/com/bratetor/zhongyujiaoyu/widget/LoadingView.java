/*
 * Builds a translucent overlay of a spinner and optional text, attaches it hidden to the given
 * parent, and shows or hides it on demand. Cancelling hides the overlay and calls the
 * SimpleCallback. It happens on a tap when cancelable, or on the back key after
 * setMyOnKeyListener(true). hide and dismiss only hide the overlay.
 */
package com.bratetor.zhongyujiaoyu.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bratetor.zhongyujiaoyu.callback.SimpleCallback;

/**
 * 加载中遮罩：盖在父布局上，显示进度圈和提示文字。
 */
public class LoadingView extends LinearLayout {
    private boolean cancelable;
    private boolean backKeyCancels;
    private SimpleCallback listener;
    private String stringTag;

    public LoadingView(ViewGroup parent, Context context, String text, boolean cancelable) {
        super(context);
        this.cancelable = cancelable;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // ARGB colour with alpha 0x88 over black, so the screen below shows through dimmed.
        setBackgroundColor(0x88000000);
        // Clickable, so the overlay consumes touches instead of passing them to the views beneath
        // it.
        setClickable(true);
        addView(new ProgressBar(context));
        if (text != null && text.length() > 0) {
            TextView textView = new TextView(context);
            textView.setText(text);
            textView.setTextColor(Color.WHITE);
            addView(textView);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at tap time, so setCancelable and show(boolean) take effect on
                // an overlay already built.
                if (LoadingView.this.cancelable) {
                    cancel();
                }
            }
        });
        setVisibility(GONE);
        // Adds itself to the parent here, sized to fill it.
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void show() {
        setVisibility(VISIBLE);
        bringToFront();
        // Focus lets the key listener receive the back key. It only takes hold after
        // setMyOnKeyListener(true) has made the view focusable.
        requestFocus();
    }

    public void show(boolean cancelable) {
        this.cancelable = cancelable;
        show();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void dismiss() {
        hide();
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /** true: 返回键关闭遮罩并回调 listener */
    public void setMyOnKeyListener(boolean backKeyCancels) {
        this.backKeyCancels = backKeyCancels;
        setFocusable(backKeyCancels);
        setFocusableInTouchMode(backKeyCancels);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting on ACTION_UP alone cancels once per press, and returning true consumes
                // the back key so it goes no further.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && LoadingView.this.backKeyCancels && isShowing()) {
                    cancel();
                    return true;
                }
                return false;
            }
        });
    }

    public void setListener(SimpleCallback listener) {
        this.listener = listener;
    }

    public void setStringTag(String stringTag) {
        this.stringTag = stringTag;
    }

    private void cancel() {
        hide();
        if (listener != null) {
            listener.onFinish();
        }
    }
}
