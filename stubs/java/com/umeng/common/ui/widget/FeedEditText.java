// Local stand-in for the Umeng community SDK.
package com.umeng.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.Topic;

import java.util.HashMap;
import java.util.Map;

/** The feed text box; remembers where the @friends and topics stand in the text. */
public class FeedEditText extends EditText {
    public int mCursorIndex;
    /** text position -> friend */
    public Map<Integer, CommUser> mAtMap = new HashMap<Integer, CommUser>();
    /** text position -> topic */
    public Map<Integer, Topic> mTopicMap = new HashMap<Integer, Topic>();

    public FeedEditText(Context context) {
        super(context);
    }

    public FeedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
