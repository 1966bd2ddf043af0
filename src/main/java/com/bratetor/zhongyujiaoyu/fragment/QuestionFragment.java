/*
 * Shows a grid of community topics fetched through the community SDK, and opens a post-feed screen
 * for a tapped topic. onCreateView inflates the layout, looks up the views, then wires listeners.
 * The topic fetch is started from initListeners, and its completion callback parses the response
 * into mTopics and installs a new TopicAdapter. Pull-to-refresh does not fetch again: a background
 * thread sleeps one second, then posts to mHandler so the current adapter is redrawn and the
 * spinner stopped on that handler's thread.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.WhiteDoc;
import com.bratetor.zhongyujiaoyu.adapter.TopicAdapter;
import com.bratetor.zhongyujiaoyu.activity.MyPostFeedActivity;
import com.bratetor.zhongyujiaoyu.chat.ImUserProfileHelper;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.TopicResponse;
import com.umeng.common.ui.widget.RefreshGvLayout;

import java.util.List;

public class QuestionFragment extends Fragment implements View.OnClickListener{

    private GridView topicGrid;
    private RefreshGvLayout mRefreshLayout;
    private ImageView mBackView;
    private TopicAdapter mTopicAdapter;

    private List<Topic> mTopics;
    /**
     * Created when the fragment is constructed, so it is bound to that thread's looper. The
     * refresh worker posts its UI work here; handleMessage adds nothing to the default behaviour.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question,container,false);
        initViews(view);
        initListeners();
        return view;
    }

    private void initListeners() {
        mBackView.setOnClickListener(this);
        topicGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent =new Intent(getActivity(), MyPostFeedActivity.class);
                // Position indexes mTopics directly because the adapter was built from that list;
                // the topic is passed as a Parcelable extra under the key "topic".
                intent.putExtra("topic",(Parcelable) mTopics.get(position));
                startActivity(intent);
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 这里只模拟刷新
                new Thread(new Runnable(){

                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            mHandler.post(new Runnable(){

                                @Override
                                public void run() {
                                    // The adapter stays null until the first topic fetch
                                    // completes, so a pull before then only stops the spinner.
                                    if (mTopicAdapter != null) {
                                        mTopicAdapter.notifyDataSetChanged();
                                    }
                                    // 千万别忘了告诉控件刷新完毕了哦！
                                    mRefreshLayout.setRefreshing(false);
                                }

                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        });
        // The fetch runs each time the view is created, and its result arrives in onComplete.
        WhiteDoc.getInstance().getCommunitySDK().fetchTopics(new Listeners.FetchListener<TopicResponse>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(TopicResponse topicResponse) {
                handleTopics(topicResponse);
            }
        });
    }

    /**
     * Parses the raw JSON of the response into topics, then builds a fresh adapter from that list
     * and attaches it to the grid, replacing any earlier adapter.
     */
    private void handleTopics(TopicResponse response) {
        mTopics =  ImUserProfileHelper.parseTopics(response.mJsonObject);
        mTopicAdapter = new TopicAdapter(getActivity(),mTopics);
        topicGrid.setAdapter(mTopicAdapter);
        mTopicAdapter.notifyDataSetChanged();
    }

    private void initViews(View view) {
        mBackView = (ImageView)view.findViewById(R.id.topicpic_back);
        topicGrid=(GridView)view.findViewById(R.id.umeng_comm_topicgrid);
        mRefreshLayout=(RefreshGvLayout)view.findViewById(R.id.umeng_comm_at_friend_listview);
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener, and tapping it closes the hosting
        // activity.
        switch (v.getId()){
            case R.id.topicpic_back:
                getActivity().finish();
                break;
        }
    }
}
