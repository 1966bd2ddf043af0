/*
 * A subclass of widget.CircleImageView that adds no behaviour; each of its three constructors
 * forwards its arguments, including any attribute set and default style, unchanged to the parent.
 */
package com.bratetor.zhongyujiaoyu.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像（会话列表用），同 widget.CircleImageView。
 */
public class CircleImageView extends com.bratetor.zhongyujiaoyu.widget.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
