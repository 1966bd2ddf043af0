// Local stand-in for the Umeng community SDK.
package com.umeng.common.ui.mvpviews;

import android.location.Location;

import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.LocationItem;

import java.util.List;

public interface MvpPostFeedActivityView {
    void clearState();

    void restoreFeedItem(FeedItem feedItem);

    void changeLocLayoutState(Location location, List<LocationItem> elements);

    void startPostFeed();

    void postFeedComplete(boolean isSucc);

    void canNotPostFeed();
}
