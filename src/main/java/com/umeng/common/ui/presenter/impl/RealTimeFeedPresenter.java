/*
 * Builds a real-time feed list that loads only from the server, never reads or stores feeds in the
 * local database, and adds every fetched feed to the list.
 */
package com.umeng.common.ui.presenter.impl;

import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.common.ui.mvpview.MvpFeedView;

/**
 * 实时Feed流Presenter
 */
public class RealTimeFeedPresenter extends FeedListPresenter {

    public RealTimeFeedPresenter(MvpFeedView view) {
        super(view);
    }

    @Override
    public void loadDataFromDB() {
        // 实时Feeds流不需要从数据库读取数据
    }

    @Override
    public void loadDataFromServer() {
        // Results go to the inherited refresh listener, so the parent class handles them as it
        // does on refresh.
        mCommunitySDK.fetchRealTimeFeed(mRefreshListener);
    }

    @Override
    public void loadMoreData() {
        // Paging uses the parent's logic unchanged.
        super.loadMoreData();
    }

    @Override
    protected boolean isAddToFeedList() {
        // 获取实时消息流后默认添加到列表中
        return true;
    }

    @Override
    protected void beforeDeliveryFeeds(FeedsResponse response) {
        // 获取实时消息流后默认不需要存储到数据库中
    }
}
