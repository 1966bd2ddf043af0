// Local stand-in for the Umeng community SDK.
package com.umeng.simplify.ui.activitie;

import android.os.Bundle;

import com.umeng.comm.core.beans.Topic;

/** A topic's page (extra "topic"). */
public class TopicDetailActivity extends TextScreenActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Topic topic = getIntent().getParcelableExtra("topic");
        setTitle(topic.name);
        addLine(topic.name);
        addLine(topic.desc);
        addLine(topic.feedCount + "条内容");
    }
}
