// Local stand-in for the Umeng community SDK.
package com.umeng.simplify.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.common.ui.mvpview.MvpFeedView;
import com.umeng.common.ui.presenter.impl.RealTimeFeedPresenter;

import java.util.ArrayList;
import java.util.List;

/** The newest feeds of the community, loaded through RealTimeFeedPresenter each time it shows; pull to refresh. */
public class RealTimeFeedFragment extends Fragment implements MvpFeedView {
    private final List<FeedItem> mFeeds = new ArrayList<FeedItem>();
    private RealTimeFeedPresenter mPresenter;
    private SwipeRefreshLayout mRefreshLayout;
    private FeedAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRefreshLayout = new SwipeRefreshLayout(getActivity());
        ListView listView = new ListView(getActivity());
        mAdapter = new FeedAdapter();
        listView.setAdapter(mAdapter);
        mRefreshLayout.addView(listView);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.loadDataFromServer();
            }
        });
        mPresenter = new RealTimeFeedPresenter(this);
        mPresenter.attach(getActivity());
        mPresenter.loadDataFromDB();
        return mRefreshLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.loadDataFromServer();
    }

    @Override
    public List<FeedItem> getBindDataSource() {
        return mFeeds;
    }

    @Override
    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshEnd() {
        mRefreshLayout.setRefreshing(false);
    }

    private class FeedAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mFeeds.size();
        }

        @Override
        public Object getItem(int position) {
            return mFeeds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getActivity());
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            FeedItem feed = mFeeds.get(position);
            StringBuilder text = new StringBuilder().append(feed.creator.name);
            for (Topic topic : feed.topics) {
                text.append("  ").append(topic.name);
            }
            text.append('\n').append(feed.text);
            if (!feed.imageUrls.isEmpty()) {
                text.append("\n[").append(feed.imageUrls.size()).append("张图片]");
            }
            row.setText(text);
            return row;
        }
    }
}
