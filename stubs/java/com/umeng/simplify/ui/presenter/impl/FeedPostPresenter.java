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

    public FeedPostPresenter(MvpPostFeedActivityView view, ContentChecker checker) {
        mView = view;
        mChecker = checker;
    }

    public void attach(Context context) {
        mContext = context;
        mCommunitySDK = CommunitySDK.getInstance(context);
    }

    /** Repost mode would refill a feed that failed before; a local post does not fail, so none is kept. */
    public void setRepost(boolean repost) {
    }

    public void postNewFeed(FeedItem feed, boolean fromDraft) {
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
                mView.postFeedComplete(response.errCode == Response.OK);
            }
        });
    }

    /** Leaving the screen: there is no draft to keep, and a post under way still completes. */
    public void handleBackKeyPressed() {
    }
}
