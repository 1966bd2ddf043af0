// Local stand-in for the Umeng community SDK.
package com.umeng.common.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/** Pull-to-refresh around a grid. */
public class RefreshGvLayout extends SwipeRefreshLayout {
    public RefreshGvLayout(Context context) {
        super(context);
    }

    public RefreshGvLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
