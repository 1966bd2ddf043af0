// Local stand-in for the Umeng community SDK.
package com.umeng.comm.core.beans;

import java.util.ArrayList;
import java.util.List;

public class FeedItem {
    public String id;
    /** Milliseconds since the epoch, set when the feed is stored. */
    public String publishTime;
    public String text;
    public int type;
    public CommUser creator;
    public List<ImageItem> imageUrls = new ArrayList<ImageItem>();
    public List<Topic> topics = new ArrayList<Topic>();
    public List<CommUser> atFriends = new ArrayList<CommUser>();

    @Override
    public String toString() {
        return "FeedItem{id=" + id + ", text=" + text + ", type=" + type + ", creator=" + creator
                + ", images=" + imageUrls.size() + ", topics=" + topics.size() + "}";
    }
}
