/*
 * Lists DaysInfo schedule entries, showing the day label only on the first of consecutive entries
 * that share a day, followed by each entry's time and detail text. Because the label depends on
 * the previous entry, the list should be ordered so that entries for the same day sit together.
 */
package com.bratetor.zhongyujiaoyu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.model.DaysInfo;

import java.util.List;

/**
 * 配置护士所设置的服务时间
 */
public class WorkDaysAdapter extends BaseAdapter {

    private Context context;
    private List<DaysInfo> days;

    public WorkDaysAdapter(Context context,List<DaysInfo> days) {
        this.context = context;
        this.days = days;
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        WorkListViewHolder holder = null;
        if (view == null) {
            holder = new WorkListViewHolder();
            view = LayoutInflater.from(this.context).inflate(R.layout.worklist_item, viewGroup, false);
            // 星期几
            holder.daysView = (TextView) view.findViewById(R.id.tv_days);
            // 可服务的时间点信息
            holder.detailView = (TextView) view.findViewById(R.id.tv_detail);
            view.setTag(holder);
        }else {
            holder = (WorkListViewHolder) view.getTag();
        }
        // Row 0 compares against "", so it shows its day unless that day is empty. With days Mon,
        // Mon, Tue, labels appear on rows 0 and 2 only.
        String previousDays = i == 0 ? "" :days.get(i-1).getDays();
        if(previousDays.equals(days.get(i).getDays())){
            // GONE also removes the label's space, and both branches set visibility so recycled
            // rows are reset.
            holder.daysView.setVisibility(View.GONE);
        }else {
            holder.daysView.setVisibility(View.VISIBLE);
            holder.daysView.setText(days.get(i).getDays());
        }
        // Time and detail text are joined with no separator.
        holder.detailView.setText(days.get(i).getTime() + days.get(i).getDaysInfo());
        // The row index is stored as the detail view's tag.
        holder.detailView.setTag(i);

        return view;
    }

    // 维护离散控件
    public final class WorkListViewHolder {
        // 护士星期几可以上班
        public TextView daysView;
        // 服务时间
        public TextView detailView;
    }
}
