/*
 * Lets a doctor add or replace one home-visit slot in a weekly schedule, then saves the whole week
 * to the server. onCreateView reads the cached UserInfo and parses its homevisitlist JSON into
 * weekSchedule, nested as day name, then morning/afternoon/night, then slot text. It also wires
 * the pickers: weekday and period come from wheel dialogs, begin and end times from 24-hour
 * TimePickerDialogs, and the address from a text field. submitSlot validates these, merges the new
 * slot into weekSchedule and passes the serialized map to sendScheduleUpdate. On result code 200
 * the server's homevisitlist is written back to the cached UserInfo, AppConfig.refreshFlag is set
 * and the host Activity finishes.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bratetor.zhongyujiaoyu.ApiClient;
import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.chat.CacheStore;
import com.bratetor.zhongyujiaoyu.chat.ImUserProfileHelper;
import com.bratetor.zhongyujiaoyu.chat.ToastUtil;
import com.bratetor.zhongyujiaoyu.constant.AppConfig;
import com.bratetor.zhongyujiaoyu.network.ApiCallbacks;
import com.bratetor.zhongyujiaoyu.model.DayInfo;
import com.bratetor.zhongyujiaoyu.model.HomeListResult;
import com.bratetor.zhongyujiaoyu.model.UpdateHomeVisit;
import com.bratetor.zhongyujiaoyu.model.UserInfo;
import com.bratetor.zhongyujiaoyu.widget.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class EditWorkInfFragment extends BaseMyFragment {


    /**
     * Weekday labels from Monday to Sunday, in order; submitSlot matches the displayed text
     * against these exact strings to choose the English day key, so any change here must be
     * mirrored there.
     */
    private static final String[] WEEKDAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * Morning, afternoon and evening labels; submitSlot turns them into period index 0, 1 or 2 and
     * then into the morning, afternoon or night key.
     */
    private static final String[] PERIODS = {"上午", "下午", "晚上"};

    private TextView weekView, periodView, beginView, endView, deleteView, saveView;
    private EditText addressInput;
    private ImageView backButton;


    /**
     * Wheel positions kept between dialog openings; setSelection receives the index minus one, so
     * the starting value 1 opens each wheel at its first label.
     */
    private int weekIndex = 1;
    private int periodIndex = 1;
    /**
     * time, hour and minute are shared by the begin and end pickers and hold whichever was set
     * last; submitSlot reads the text views, not these fields.
     */
    String time = "";

    /**
     * Captured once when the fragment object is created, so both time pickers open at that
     * moment's hour and minute rather than at the time the dialog is shown.
     */
    Calendar calendar = Calendar.getInstance();

    String hour;
    String minute;
    private String weekKey, periodKey;
    private String slotText;
    /**
     * Slot texts of one day keyed by morning, afternoon or night; submitSlot points it at the
     * matching day's map in weekSchedule before adding to it.
     */
    private Map<String, String> daySlots = new HashMap<>();
    /**
     * Whole week keyed by English day name; filled by loadSchedule, extended by submitSlot and
     * sent in full on every save, so days not touched keep their earlier slots.
     */
    private Map<String, Map<String, String>> weekSchedule = new HashMap<>();
    /**
     * JSON form of weekSchedule built in submitSlot and sent by sendScheduleUpdate; udid and phone
     * are filled in the same step.
     */
    private String scheduleJson;
    private String udid;
    private String phone;
    private UserInfo userInfo;
    private CacheStore cacheManager;
    /**
     * Message 1 toasts errorMessage; messageListener posts it so the toast is shown on the
     * Handler's thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    Toast.makeText(getActivity(),errorMessage,Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_work_inf, container, false);
        cacheManager = CacheStore.getInstance();
        // Reads the UserInfo cached under the key "userinfo"; sendScheduleUpdate writes the
        // updated object back under the same key.
        userInfo = (UserInfo) this.cacheManager.readObject(getActivity(), "userinfo");
        bindViews(rootView);
        // Must run before any save so that submitSlot merges into the existing week instead of
        // sending a week with a single slot.
        loadSchedule();
        bindClickListeners();
        return rootView;
    }

    private void loadSchedule() {
        // Writes the same labels back into the shared static arrays that feed the wheels and that
        // the switch cases in submitSlot must match.
        WEEKDAYS[0] = "周一";
        WEEKDAYS[1] = "周二";
        WEEKDAYS[2] = "周三";
        WEEKDAYS[3] = "周四";
        WEEKDAYS[4] = "周五";
        WEEKDAYS[5] = "周六";
        WEEKDAYS[6] = "周日";
        PERIODS[0] = "上午";
        PERIODS[1] = "下午";
        PERIODS[2] = "晚上";
        // An empty homevisitlist leaves weekSchedule empty, so the first save sends only the new
        // slot.
        if (!userInfo.getHomevisitlist().equals("")){
            // Every backslash is stripped from the stored text before Gson parses it into
            // HomeListResult.
            String homelist = userInfo.getHomevisitlist().replace("\\","");
            Log.e("homelists",homelist);
            HomeListResult homeListResult = null;
            try {
                homeListResult = new Gson().fromJson(homelist, HomeListResult.class);
                // Each day present in the JSON becomes a fresh map holding only its non-null
                // periods, under the same morning, afternoon and night keys that submitSlot
                // writes; absent days get no entry at all.
                if (homeListResult.getMonday()!=null){
                    DayInfo monday = homeListResult.getMonday();
                    Map<String,String> dayInfoMap = new HashMap<>();
                    if (monday.getMorning()!=null){
                        dayInfoMap.put("morning",monday.getMorning());
                    }
                    if (monday.getAfternoon()!=null){
                        dayInfoMap.put("afternoon",monday.getAfternoon());
                    }
                    if (monday.getNight()!=null){
                        dayInfoMap.put("night",monday.getNight());
                    }
                    // These English day names must equal the weekKey values set in submitSlot, or
                    // a saved slot would start a separate entry instead of joining this day.
                    weekSchedule.put("Monday",dayInfoMap);
                }
                if (homeListResult.getTuesday()!=null){
                    DayInfo tuesday = homeListResult.getTuesday();
                    Map<String,String> dayInfoMap = new HashMap<>();
                    if (tuesday.getMorning()!=null){
                        dayInfoMap.put("morning",tuesday.getMorning());
                    }
                    if (tuesday.getAfternoon()!=null){
                        dayInfoMap.put("afternoon",tuesday.getAfternoon());
                    }
                    if (tuesday.getNight()!=null){
                        dayInfoMap.put("night",tuesday.getNight());
                    }
                    weekSchedule.put("Tuesday",dayInfoMap);
                }
                if (homeListResult.getWednesday()!=null){
                    DayInfo wednesday = homeListResult.getWednesday();
                    Map<String,String> dayInfoMap = new HashMap<>();
                    if (wednesday.getMorning()!=null){
                        dayInfoMap.put("morning",wednesday.getMorning());
                    }
                    if (wednesday.getAfternoon()!=null){
                        dayInfoMap.put("afternoon",wednesday.getAfternoon());
                    }
                    if (wednesday.getNight()!=null){
                        dayInfoMap.put("night",wednesday.getNight());
                    }
                    weekSchedule.put("Wednesday",dayInfoMap);
                }
                if (homeListResult.getThursday()!=null){
                    DayInfo thursday = homeListResult.getThursday();
                    Map<String,String> dayInfoMap = new HashMap<>();
                    if (thursday.getMorning()!=null){
                        dayInfoMap.put("morning",thursday.getMorning());
                    }
                    if (thursday.getAfternoon()!=null){
                        dayInfoMap.put("afternoon",thursday.getAfternoon());
                    }
                    if (thursday.getNight()!=null){
                        dayInfoMap.put("night",thursday.getNight());
                    }
                    weekSchedule.put("Thursday",dayInfoMap);
                }
                if (homeListResult.getFriday()!=null){
                    DayInfo friday = homeListResult.getFriday();
                    Map<String,String> dayInfoMap = new HashMap<>();
                    if (friday.getMorning()!=null){
                        dayInfoMap.put("morning",friday.getMorning());
                    }
                    if (friday.getAfternoon()!=null){
                        dayInfoMap.put("afternoon",friday.getAfternoon());
                    }
                    if (friday.getNight()!=null){
                        dayInfoMap.put("night",friday.getNight());
                    }
                    weekSchedule.put("Friday",dayInfoMap);
                }
                if (homeListResult.getSaturday()!=null){
                    DayInfo saturday = homeListResult.getSaturday();
                    Map<String,String> dayInfoMap = new HashMap<>();
                    if (saturday.getMorning()!=null){
                        dayInfoMap.put("morning",saturday.getMorning());
                    }
                    if (saturday.getAfternoon()!=null){
                        dayInfoMap.put("afternoon",saturday.getAfternoon());
                    }
                    if (saturday.getNight()!=null){
                        dayInfoMap.put("night",saturday.getNight());
                    }
                    weekSchedule.put("Saturday",dayInfoMap);
                }
                if (homeListResult.getSunday()!=null){
                    DayInfo sunday = homeListResult.getSunday();
                    Map<String,String> dayInfoMap = new HashMap<>();
                    if (sunday.getMorning()!=null){
                        dayInfoMap.put("morning",sunday.getMorning());
                    }
                    if (sunday.getAfternoon()!=null){
                        dayInfoMap.put("afternoon",sunday.getAfternoon());
                    }
                    if (sunday.getNight()!=null){
                        dayInfoMap.put("night",sunday.getNight());
                    }
                    weekSchedule.put("Sunday",dayInfoMap);
                }
            } catch (JsonSyntaxException e) {
                // Malformed JSON makes fromJson throw before any day is stored, so weekSchedule
                // stays empty and the next save sends only the new slot.
                e.printStackTrace();
            }
        }
    }

    /**
     * Each control gets its own ClickHandler, which dispatches on the view id.
     */
    private void bindClickListeners() {

        weekView.setOnClickListener(new ClickHandler());
        periodView.setOnClickListener(new ClickHandler());
        beginView.setOnClickListener(new ClickHandler());
        endView.setOnClickListener(new ClickHandler());
        addressInput.setOnClickListener(new ClickHandler());
        backButton.setOnClickListener(new ClickHandler());
        deleteView.setOnClickListener(new ClickHandler());
        saveView.setOnClickListener(new ClickHandler());

    }

    private class ClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.week:
                    // Inflated without a parent because AlertDialog.setView attaches it to the
                    // dialog.
                    final View weekLayout = LayoutInflater.from(getActivity()).inflate(R.layout.wheel_view, null);
                    final WheelView weekWheel = (WheelView) weekLayout.findViewById(R.id.wheel_view_wv);
                    weekWheel.setOffset(1);
                    weekWheel.setItems(Arrays.asList(WEEKDAYS));
                    // weekIndex is updated from onSelected while the wheel scrolls, even when the
                    // dialog is later dismissed without OK, so the next opening starts from the
                    // last scrolled position.
                    weekWheel.setSelection(weekIndex - 1);
                    weekWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                        @Override
                        public void onSelected(int selectedIndex, String item) {
                            weekIndex = selectedIndex;
                            Log.e("aaaa", String.valueOf(weekIndex));
                            super.onSelected(selectedIndex, item);
                        }
                    });
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.week)
                            .setView(weekLayout)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the OK button copies the chosen label into weekView,
                                    // and that text is what submitSlot validates and maps to
                                    // weekKey.
                                    weekView.setText(weekWheel.getSelectedItem());
                                }
                            }).show();
                    break;
                case R.id.time:
                    final View periodLayout = LayoutInflater.from(getActivity()).inflate(R.layout.wheel_view, null);
                    final WheelView periodWheel = (WheelView) periodLayout.findViewById(R.id.wheel_view_wv);
                    periodWheel.setOffset(1);
                    periodWheel.setItems(Arrays.asList(PERIODS));
                    periodWheel.setSelection(periodIndex - 1);
                    periodWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                        @Override
                        public void onSelected(int selectedIndex, String item) {
                            periodIndex = selectedIndex;
                            Log.e("bbbb", String.valueOf(periodIndex));
                            super.onSelected(selectedIndex, item);
                        }
                    });
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.due)
                            .setView(periodLayout)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Likewise, only OK writes the chosen period label into
                                    // periodView for submitSlot.
                                    periodView.setText(periodWheel.getSelectedItem());
                                }
                            }).show();
                    break;
                case R.id.begin:
                    new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            hour = String.valueOf(hourOfDay);
                            EditWorkInfFragment.this.minute = String.valueOf(minute);

                            // Pads single digits so the text is always HH:mm; for example,
                            // hourOfDay 9 and minute 5 give 09:05.
                            if (hour.length() == 1) {
                                hour = "0" + hour;
                            }
                            if (EditWorkInfFragment.this.minute.length() == 1) {
                                EditWorkInfFragment.this.minute = "0" + EditWorkInfFragment.this.minute;
                            }
                            time = hour + ":" + EditWorkInfFragment.this.minute;
                            if (!time.isEmpty()) {
                                beginView.setText(time);
                            }
                        }
                    }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
                    break;
                case R.id.end:
                    // Same formatting as the begin picker, but the result is written into endView.
                    new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            hour = String.valueOf(hourOfDay);
                            EditWorkInfFragment.this.minute = String.valueOf(minute);

                            if (hour.length() == 1) {
                                hour = "0" + hour;
                            }
                            if (EditWorkInfFragment.this.minute.length() == 1) {
                                EditWorkInfFragment.this.minute = "0" + EditWorkInfFragment.this.minute;
                            }
                            time = hour + ":" + EditWorkInfFragment.this.minute;
                            if (!time.isEmpty()) {
                                endView.setText(time);
                            }
                        }
                    }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
                    break;
                case R.id.save:
                    submitSlot();
                    break;
                case R.id.img_back:
                    // Leaves without saving by finishing the host Activity.
                    getActivity().finish();
                    break;
            }
        }
    }
    private void bindViews(View view) {
        weekView = (TextView) view.findViewById(R.id.week);
        periodView = (TextView) view.findViewById(R.id.time);
        beginView = (TextView) view.findViewById(R.id.begin);
        endView = (TextView) view.findViewById(R.id.end);
        deleteView = (TextView) view.findViewById(R.id.delete);
        saveView = (TextView) view.findViewById(R.id.save);
        addressInput = (EditText) view.findViewById(R.id.address);
        backButton = (ImageView) view.findViewById(R.id.img_back);
    }
    private void submitSlot(){
        // Fields are checked in screen order, and only the first empty one is reported, as a toast
        // of its label string; nothing is sent until all five are filled.
        if (weekView.getText().toString().equals("")){
            ToastUtil.showText(getActivity(),getString(R.string.week));
        }else if (periodView.getText().toString().equals("")){
            ToastUtil.showText(getActivity(),getString(R.string.times));
        }else if (beginView.getText().toString().equals("")){
            ToastUtil.showText(getActivity(),getString(R.string.begin_time));
        }else if (endView.getText().toString().equals("")){
            ToastUtil.showText(getActivity(),getString(R.string.end_time));
        }else if (addressInput.getText().toString().equals("")){
            ToastUtil.showText(getActivity(),getString(R.string.place));
        }else {
            // Example: a displayed Wednesday label sets weekKey to Wednesday; weekKey is a field,
            // so text matching no case would leave the value from an earlier save.
            switch (weekView.getText().toString()) {
                case "周一":
                    weekKey = "Monday";
                    break;
                case "周二":
                    weekKey = "Tuesday";
                    break;
                case "周三":
                    weekKey = "Wednesday";
                    break;
                case "周四":
                    weekKey = "Thursday";
                    break;
                case "周五":
                    weekKey = "Friday";
                    break;
                case "周六":
                    weekKey = "Saturday";
                    break;
                case "周日":
                    weekKey = "Sunday";
                    break;
            }
            String period = periodView.getText().toString();
            int periodSlot = -1;
            // The period text goes through an index: the afternoon label gives periodSlot 1 and
            // then periodKey afternoon; an unmatched label leaves -1 and periodKey unchanged.
            switch (period) {
                case "上午":
                    periodSlot = 0;
                    break;
                case "下午":
                    periodSlot = 1;
                    break;
                case "晚上":
                    periodSlot = 2;
                    break;
            }

            switch (periodSlot) {
                case 0:
                    periodKey = "morning";
                    break;
                case 1:
                    periodKey = "afternoon";
                    break;
                case 2:
                    periodKey = "night";
                    break;
            }
            // Reuses the day's existing map so its other periods are kept; putting the same period
            // key again replaces that period's earlier slot.
            if (weekSchedule.get(weekKey) != null) {
                daySlots = weekSchedule.get(weekKey);
            } else {
                daySlots = new HashMap<>();
            }
            // Joins begin time, zhi, end time, zai, address and zuozhen in that order; for
            // example, 09:00 + zhi + 11:30 + zai + the address + zuozhen.
            slotText = beginView.getText().toString()+getString(R.string.zhi)+endView.getText().toString()+getString(R.string.zai)+addressInput.getText().toString()+getString(R.string.zuozhen);
            daySlots.put(periodKey, slotText);

            // Needed when daySlots was newly created; for a day that already had a map, this
            // stores the same map again.
            weekSchedule.put(weekKey, daySlots);

            // The device token from AppConfig and the cached user's phone are sent together with
            // the schedule JSON.
            udid = AppConfig.deviceToken;
            phone = this.userInfo.getPhone();
            scheduleJson = ImUserProfileHelper.mapToJsonString(weekSchedule);
            sendScheduleUpdate();

        }
    }
    private void sendScheduleUpdate(){
        Response.Listener<UpdateHomeVisit> listener = new Response.Listener<UpdateHomeVisit>() {
            @Override
            public void onResponse(UpdateHomeVisit response) {
                Log.e("response",String.valueOf(response.getResultcode()));
                // Only result code 200 changes state; any other code is just logged and the screen
                // stays open.
                if (response.getResultcode() == 200) {
                    if (isAdded()) {
                        ToastUtil.showText(getActivity(), getString(R.string.save_success));
                    }
                    Log.e("-homelist-",scheduleJson);
                    // Caches the homevisitlist string returned by the server, not the local
                    // scheduleJson, so the next loadSchedule parses the server's version.
                    userInfo.setHomevisitlist(response.getResult().getHomevisitlist());
                    cacheManager.saveObject(getActivity(), "userinfo", userInfo);
                    ToastUtil.showText(getActivity(),"添加成功");
                    AppConfig.refreshFlag = 1;
                    if (getActivity() != null) {
                        getActivity().finish();
                    }

                }
            }
        };
        ApiClient.getInstance().getApi().updateHomeVisit(udid,phone,scheduleJson,listener,errorListener,messageListener);
    }
    private String errorMessage = "";
    /**
     * Keeps the server's error text and posts message 1 so the Handler shows it.
     */
    private ApiCallbacks.PasswordErrorListener messageListener = new ApiCallbacks.PasswordErrorListener() {
        @Override
        public void onValue(String result) {
            Log.e("pwderror", result);
            errorMessage = result;
            handler.sendEmptyMessage(1);
        }
    };
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            // The generic http_error toast appears only when no server message has arrived;
            // because nothing in this class resets errorMessage, once it is set, later network
            // errors show no generic toast.
            if (errorMessage.equals("")){
                Toast.makeText(getActivity(), getActivity().getString(R.string.http_error), Toast.LENGTH_LONG).show();
                Log.e("volley", error.toString());
            }

        }
    };
    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("EditWorkInfFragment"); //统计页面
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EditWorkInfFragment");
    }

}
