// Local stand-in for the Umeng community SDK.
package com.umeng.common.ui.mvpview;

import com.umeng.comm.core.beans.FeedItem;

import java.util.List;

/** A screen that shows a feed list kept by a FeedListPresenter. */
public interface MvpFeedView {
    /** The live list the screen shows. */
    List<FeedItem> getBindDataSource();

    void notifyDataSetChanged();

    void onRefreshEnd();
}
