// Local stand-in for the Umeng community SDK.
package com.umeng.simplify.ui.presenter.impl;

import android.content.Context;
import android.widget.Toast;

import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Response;
import com.umeng.common.ui.mvpviews.MvpPostFeedActivityView;
import com.umeng.common.ui.utils.ContentChecker;

/**
 * Posts a feed for the posting screen: a feed the checker refuses is not sent (canNotPostFeed);
 * else startPostFeed, the SDK stores it, postFeedComplete(success).
 */
public class FeedPostPresenter {
    private final MvpPostFeedActivityView mView;
    private final ContentChecker mChecker;
    private Context mContext;
    private CommunitySDK mCommunitySDK;
    /** The feed of the last post that failed: the draft a repost puts back on the screen. */
    private static FeedItem sFailedFeed;

    public FeedPostPresenter(MvpPostFeedActivityView view, ContentChecker checker) {
        mView = view;
        mChecker = checker;
    }

    public void attach(Context context) {
        mContext = context;
        mCommunitySDK = CommunitySDK.getInstance(context);
    }

    /** Repost mode: the screen is refilled with the feed whose post failed. */
    public void setRepost(boolean repost) {
        if (repost && sFailedFeed != null) {
            mView.restoreFeedItem(sFailedFeed);
        }
    }

    public void postNewFeed(final FeedItem feed, boolean fromDraft) {
        String reason = mChecker.check(feed);
        if (reason != null) {
            Toast.makeText(mContext, reason, Toast.LENGTH_SHORT).show();
            mView.canNotPostFeed();
            return;
        }
        mView.startPostFeed();
        mCommunitySDK.postFeed(feed, new Listeners.SimpleFetchListener<Response>() {
            @Override
            public void onComplete(Response response) {
                boolean ok = response.errCode == Response.OK;
                sFailedFeed = ok ? null : feed;
                mView.postFeedComplete(ok);
            }
        });
    }

    /** The user left the screen and gave up the edit: the draft of a failed post is dropped. */
    public void handleBackKeyPressed() {
        sFailedFeed = null;
    }
}
