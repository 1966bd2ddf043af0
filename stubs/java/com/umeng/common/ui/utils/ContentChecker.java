// Local stand-in for the Umeng community SDK.
package com.umeng.common.ui.utils;

import android.text.TextUtils;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Topic;

import java.util.List;

/** Checks a feed before it is posted; the topic list is the posting screen's own (@friends need no check). */
public class ContentChecker {
    private final List<Topic> mTopics;

    public ContentChecker(List<Topic> topics, List<CommUser> friends) {
        mTopics = topics;
    }

    /** Null when the feed may be posted, else the reason. */
    public String check(FeedItem feed) {
        if (mTopics.isEmpty()) {
            return "请选择一个话题";
        }
        if (TextUtils.isEmpty(feed.text) && feed.imageUrls.isEmpty()) {
            return "请输入内容或添加图片";
        }
        if (feed.text != null && feed.text.length() > CommConfig.getConfig().mFeedLen) {
            return "内容不能超过" + CommConfig.getConfig().mFeedLen + "字";
        }
        return null;
    }
}
