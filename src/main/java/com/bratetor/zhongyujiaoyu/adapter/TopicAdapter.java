/*
 * Shows a list of Umeng community Topic objects, one text row per topic holding its name.
 */
package com.bratetor.zhongyujiaoyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratetor.zhongyujiaoyu.R;
import com.umeng.comm.core.beans.Topic;

import java.util.List;

public class TopicAdapter extends BaseAdapter {

    private Context context;
    private List<Topic> topics;

    public TopicAdapter(Context context, List<Topic> data) {
        this.context = context;
        this.topics = data;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the single name view of each inflated row.
     */
    class TopicViewHolder {
        TextView topicNameView;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        TopicViewHolder holder;
        if (null == view) {
            // Inflates against the parent without attaching, so the row keeps the list's layout
            // params.
            view = LayoutInflater.from(this.context).inflate(R.layout.umeng_topicpick_item, viewGroup, false);
            holder = new TopicViewHolder();
            holder.topicNameView = (TextView) view.findViewById(R.id.topicname);
            view.setTag(holder);
        }else {
            holder = (TopicViewHolder) view.getTag();
        }

        Topic topic = this.topics.get(i);
        // Reads the topic's public name field directly.
        holder.topicNameView.setText(topic.name);

        return view;
    }
}
