// Local stand-in for the Umeng community SDK.
package com.umeng.comm.core.nets.responses;

import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.nets.Response;

import java.util.ArrayList;
import java.util.List;

public class FeedsResponse extends Response {
    /** Newest first. */
    public List<FeedItem> result = new ArrayList<FeedItem>();
}
