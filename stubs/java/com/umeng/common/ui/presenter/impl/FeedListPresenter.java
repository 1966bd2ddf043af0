// Local stand-in for the Umeng community SDK.
package com.umeng.common.ui.presenter.impl;

import android.content.Context;

import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.common.ui.mvpview.MvpFeedView;

import java.util.List;

/** Loads feeds for an MvpFeedView; subclasses say where from. */
public class FeedListPresenter {
    protected MvpFeedView mFeedView;
    protected CommunitySDK mCommunitySDK;

    /** Answer of a refresh: with isAddToFeedList() the feeds fetched become the shown list. */
    protected Listeners.FetchListener<FeedsResponse> mRefreshListener = new Listeners.SimpleFetchListener<FeedsResponse>() {
        @Override
        public void onComplete(FeedsResponse response) {
            if (response.errCode == Response.OK) {
                beforeDeliveryFeeds(response);
                if (isAddToFeedList()) {
                    List<FeedItem> feeds = mFeedView.getBindDataSource();
                    feeds.clear();
                    feeds.addAll(response.result);
                    mFeedView.notifyDataSetChanged();
                }
            }
            mFeedView.onRefreshEnd();
        }
    };

    public FeedListPresenter(MvpFeedView view) {
        mFeedView = view;
    }

    public void attach(Context context) {
        mCommunitySDK = CommunitySDK.getInstance(context);
    }

    public void loadDataFromDB() {
    }

    public void loadDataFromServer() {
    }

    /** Every fetch answers with all feeds, so there is no further page. */
    public void loadMoreData() {
    }

    protected boolean isAddToFeedList() {
        return false;
    }

    protected void beforeDeliveryFeeds(FeedsResponse response) {
    }
}
