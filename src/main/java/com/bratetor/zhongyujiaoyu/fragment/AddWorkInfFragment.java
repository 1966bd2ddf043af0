/*
 * Lists the user's weekly visiting schedule, read from the cached UserInfo, as one row per day and
 * time slot, and opens EditWorkInfActivity to add entries. showWorkDays parses the homevisitlist
 * JSON into a week object. addDay and addSlot then flatten it into DaysInfo rows that feed
 * WorkDaysAdapter. onResume rebuilds the list only when the shared AppConfig.refreshFlag is 1, and
 * clears the flag so each signal causes one reload.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.activity.EditWorkInfActivity;
import com.bratetor.zhongyujiaoyu.adapter.WorkDaysAdapter;
import com.bratetor.zhongyujiaoyu.chat.CacheStore;
import com.bratetor.zhongyujiaoyu.constant.AppConfig;
import com.bratetor.zhongyujiaoyu.model.DayInfo;
import com.bratetor.zhongyujiaoyu.model.DaysInfo;
import com.bratetor.zhongyujiaoyu.model.HomeListResult;
import com.bratetor.zhongyujiaoyu.model.UserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AddWorkInfFragment extends BaseMyFragment
{
    //控件
    private TextView addButton;
    private ImageView backButton;
    private ListView workList;
    //工作经历adapter
    private WorkDaysAdapter workAdapter;
    //sharepre
    private CacheStore userStore;
    //本地数据
    private UserInfo userInfo;
    private String pendingId;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_add_work_inf, container, false);
        userStore = CacheStore.getInstance();
        // The object cached under the "userinfo" key must be present, because showWorkDays
        // dereferences it right away.
        userInfo = (UserInfo) userStore.readObject(getActivity(), "userinfo");
        initViews(view);
        bindListeners();
        showWorkDays();
        return view;
    }

    // 把 homevisitlist 展开成每天每个时段一行
    private void showWorkDays()
    {
        // The list starts empty, so an empty homevisitlist or a parse failure still installs an
        // adapter, just with no rows.
        List<DaysInfo> days = new ArrayList<>();
        if (!userInfo.getHomevisitlist().equals("")) {
            try {
                // Backslashes are stripped first so an escaped JSON string can be parsed. The days
                // are then added from Monday to Sunday, which fixes the row order.
                HomeListResult week = new Gson().fromJson(userInfo.getHomevisitlist().replace("\\", ""), HomeListResult.class);
                addDay(days, "周一", week.getMonday());
                addDay(days, "周二", week.getTuesday());
                addDay(days, "周三", week.getWednesday());
                addDay(days, "周四", week.getThursday());
                addDay(days, "周五", week.getFriday());
                addDay(days, "周六", week.getSaturday());
                addDay(days, "周日", week.getSunday());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        workAdapter = new WorkDaysAdapter(getActivity(), days);
        workList.setAdapter(workAdapter);
    }

    /**
     * Skips a day whose object is null; otherwise it tries the morning, afternoon and night slots
     * in that order. Example: Monday with morning "A", afternoon null and night "B" yields two
     * rows, 周一/上午/A and then 周一/晚上/B.
     */
    private void addDay(List<DaysInfo> days, String dayName, DayInfo day)
    {
        if (day != null) {
            addSlot(days, dayName, "上午", day.getMorning());
            addSlot(days, dayName, "下午", day.getAfternoon());
            addSlot(days, dayName, "晚上", day.getNight());
        }
    }

    /**
     * Adds a row only when the slot text is non-null; an empty string still produces a row.
     */
    private void addSlot(List<DaysInfo> days, String dayName, String time, String text)
    {
        if (text != null) {
            DaysInfo info = new DaysInfo();
            info.setDays(dayName);
            info.setTime(time);
            info.setDaysInfo(text);
            days.add(info);
        }
    }

    private void bindListeners()
    {
        addButton.setOnClickListener(new WorkClickListener());
        // Both views share one listener class, which tells them apart by view id.
        backButton.setOnClickListener(new WorkClickListener());
    }

    private void initViews(View view)
    {
        workList = (ListView) view.findViewById(R.id.workInfor);
        addButton =(TextView) view.findViewById(R.id.add);
        backButton = (ImageView) view.findViewById(R.id.img_back);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private class WorkClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.img_back:
                    getActivity().finish();
                    break;
                case R.id.add:
                    Intent intent = new Intent(getActivity(), EditWorkInfActivity.class);
                    // startActivity delivers no result to onActivityResult. The list reloads only
                    // in onResume, and only when refreshFlag is 1.
                    getActivity().startActivity(intent);
                    break;
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the cache before rebuilding, because the stored UserInfo may have been replaced
        // while the fragment was paused. The flag is reset first so the reload happens once per
        // signal.
        if (AppConfig.refreshFlag == 1) {
            AppConfig.refreshFlag = 0;
            userInfo = (UserInfo) userStore.readObject(getActivity(), "userinfo");
            showWorkDays();
        }
        MobclickAgent.onPageStart("AddWorkInfFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AddWorkInfFragment");
    }
}
