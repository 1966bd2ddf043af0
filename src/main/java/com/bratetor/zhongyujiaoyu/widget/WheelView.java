/*
 * Shows a vertical list of text rows, padded with offset blank rows at each end. The view is sized
 * to exactly 2 × offset + 1 rows, so the centre row is the choice. Scrolling updates selectedIndex
 * and the highlight. After a touch ends, a 50 ms poll waits for the scroll to stop, then snaps to
 * the selected row and calls the listener. setOffset must come before setItems, which builds the
 * padded rows.
 */
package com.bratetor.zhongyujiaoyu.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下各留 offset 个空行，停止滚动后对齐到最近一项并回调。
 * 回调的下标含 offset（第一项为 offset）。
 */
public class WheelView extends ScrollView {

    /**
     * Calls go to onSelected, which forwards them to onItemSelected; a subclass can override
     * either.
     */
    public static class OnWheelViewListener {
        public void onSelected(int selectedIndex, String item) {
            onItemSelected(selectedIndex, item);
        }

        public void onItemSelected(int selectedIndex, String item) {
        }
    }

    private LinearLayout views;
    private final List<String> items = new ArrayList<String>();
    private int offset = 1;
    private int itemHeight;
    private int selectedIndex = 1;
    /**
     * -1 marks that no scroll-end check is in progress.
     */
    private int lastScrollY = -1;
    private OnWheelViewListener onWheelViewListener;

    private final Runnable scrollEndCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollY() != lastScrollY) {
                lastScrollY = getScrollY();
                // Still moving: remember this position and check again in 50 ms. The scroll counts
                // as stopped once two checks see the same value.
                postDelayed(this, 50);
                return;
            }
            lastScrollY = -1;
            // Row selectedIndex sits in the centre when scrollY is (selectedIndex - offset) ×
            // itemHeight; with offset 1 and index 3, that is 2 rows down.
            smoothScrollTo(0, (selectedIndex - offset) * itemHeight);
            if (onWheelViewListener != null) {
                onWheelViewListener.onSelected(selectedIndex, items.get(selectedIndex));
            }
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setVerticalScrollBarEnabled(false);
        // Each row is 40 dp, converted to pixels.
        itemHeight = (int) (40 * context.getResources().getDisplayMetrics().density);
        views = new LinearLayout(context);
        views.setOrientation(LinearLayout.VERTICAL);
        addView(views);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setItems(List<String> list) {
        items.clear();
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        items.addAll(list);
        for (int i = 0; i < offset; i++) {
            items.add("");
        }
        views.removeAllViews();
        for (String item : items) {
            TextView tv = new TextView(getContext());
            tv.setText(item);
            tv.setTextSize(18);
            tv.setGravity(Gravity.CENTER);
            views.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
        }
        requestLayout();
        // Selects the first real item, just after the leading blanks.
        selectedIndex = offset;
        refreshItems();
    }

    public void setSelection(int position) {
        int count = items.size() - offset * 2;
        // Clamped into the real items: with 5 items, position 9 becomes 4 and -2 becomes 0.
        final int p = Math.max(0, Math.min(position, count - 1));
        selectedIndex = p + offset;
        refreshItems();
        // Posted so the scroll runs on a later pass of the UI thread, after pending layout, when
        // the rows can be scrolled to.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, p * itemHeight);
            }
        });
    }

    public String getSelectedItem() {
        return items.get(selectedIndex);
    }

    public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
        this.onWheelViewListener = onWheelViewListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to 2 × offset + 1 rows, whatever the parent asks: offset 1 gives
        // three rows, 120 px at density 1.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (itemHeight <= 0 || items.isEmpty()) {
            return;
        }
        // Takes the row nearest the top edge and adds offset. With itemHeight 40, t = 100 rounds
        // 2.5 up to 3, giving index 4 for offset 1. The clamp keeps the index off the blank rows.
        int index = Math.round((float) t / itemHeight) + offset;
        selectedIndex = Math.max(offset, Math.min(index, items.size() - offset - 1));
        refreshItems();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            lastScrollY = getScrollY();
            // A fling keeps scrolling after the finger lifts, so the end check polls instead of
            // snapping now.
            postDelayed(scrollEndCheck, 50);
        }
        return super.onTouchEvent(ev);
    }

    private void refreshItems() {
        for (int i = 0; i < views.getChildCount(); i++) {
            TextView tv = (TextView) views.getChildAt(i);
            tv.setTextColor(i == selectedIndex ? Color.parseColor("#0288CE") : Color.parseColor("#BBBBBB"));
        }
    }
}
