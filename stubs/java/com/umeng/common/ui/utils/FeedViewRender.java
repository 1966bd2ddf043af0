// Local stand-in for the Umeng community SDK.
package com.umeng.common.ui.utils;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.common.ui.listeners.FrinendClickSpanListener;
import com.umeng.common.ui.listeners.TopicClickSpanListener;
import com.umeng.common.ui.widget.FeedEditText;

/** Makes the topic names and "@name"s in a feed's text clickable. */
public class FeedViewRender {

    public static void parseTopicsAndFriends(FeedEditText editText, FeedItem feed,
                                             final TopicClickSpanListener topicListener,
                                             final FrinendClickSpanListener friendListener) {
        Spannable text = editText.getText();
        String plain = text.toString();
        for (final Topic topic : feed.topics) {
            int start = topic.name == null ? -1 : plain.indexOf(topic.name);
            if (start >= 0) {
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        topicListener.onClick(topic);
                    }
                }, start, start + topic.name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                editText.mTopicMap.put(start, topic);
            }
        }
        for (final CommUser friend : feed.atFriends) {
            String at = "@" + friend.name;
            int start = plain.indexOf(at);
            if (start >= 0) {
                text.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        friendListener.onClick(friend);
                    }
                }, start, start + at.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                editText.mAtMap.put(start, friend);
            }
        }
        editText.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
