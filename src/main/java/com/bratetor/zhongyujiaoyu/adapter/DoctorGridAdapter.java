/*
 * Grid adapter that shows each DoctorInfo's getHomevisitlist text in a centered TextView cell
 * built in code rather than inflated.
 */
package com.bratetor.zhongyujiaoyu.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bratetor.zhongyujiaoyu.model.DoctorInfo;

import java.util.List;

/**
 * 医生详细中的出诊表格，每格一项（7天×3时段）
 */
public class DoctorGridAdapter extends BaseAdapter {

    private Context context;
    private List<DoctorInfo> cells;

    public DoctorGridAdapter(Context context, List<DoctorInfo> cells) {
        this.context = context;
        this.cells = cells;
    }

    @Override
    public int getCount() {
        return cells.size();
    }

    @Override
    public Object getItem(int position) {
        return cells.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only TextViews are handed out, so a recycled convertView can be cast and only its text
        // needs resetting.
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            // The minimum height is in pixels, so the cell's physical height varies with screen
            // density.
            cell.setMinHeight(60);
        }
        cell.setText(cells.get(position).getHomevisitlist());
        return cell;
    }
}
