/*
 * Shows a pull-to-refresh list of doctors for a URL passed in through newInstance. loadDoctorList
 * first asks the local doctor DAO for entries stored under that URL and, only when it gets none,
 * fetches them through ChatHelper. Either way, a new DoctorAdapter is built and set on the
 * ListView. A LoadingView covers the list until the first result or error arrives. A Handler hides
 * it or stops the refresh spinner in answer to messages 1 and 2.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bratetor.zhongyujiaoyu.ApiClient;
import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.adapter.DoctorAdapter;
import com.bratetor.zhongyujiaoyu.callback.DoctorListCallback;
import com.bratetor.zhongyujiaoyu.callback.DoctorsLoadCallback;
import com.bratetor.zhongyujiaoyu.chat.ChatHelper;
import com.bratetor.zhongyujiaoyu.network.ApiCallbacks;
import com.bratetor.zhongyujiaoyu.model.DoctorInfo;
import com.bratetor.zhongyujiaoyu.widget.LoadingView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class DoctorListMyFragment extends BaseMyFragment {

    /**
     * Bundle key under which newInstance stores the doctor-list URL; loadDoctorList reads it back
     * on every load, so the fragment must be created through newInstance or getArguments() returns
     * null.
     */
    public static final String DOCTOR_LIST_INFO_KEY = "doctor_listinfo";

    private ListView listView;
    private DoctorAdapter adapter;
    private LoadingView loadingView;
    private RelativeLayout rootLayout;


    /**
     * Bound to the looper of the thread that constructs the fragment; message 1 hides the loader
     * and toasts the server text held in message, message 2 stops the pull-to-refresh spinner.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    loadingView.hide();
                    Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    swipeRefresh.setRefreshing(false);
                    break;
            }
        }
    };


    /**
     * 下拉刷新控件
     */
    private SwipeRefreshLayout swipeRefresh;
    /**
     * The generic http_error toast is shown only while message is still empty, so a
     * server-supplied text from messageListener takes its place; the detached check avoids using a
     * null Activity.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            loadingView.hide();
            if (message.equals("")){
                Toast.makeText(getActivity(), getActivity().getString(R.string.http_error), Toast.LENGTH_LONG).show();
                Log.e("volley", error.toString());
                handler.sendEmptyMessage(2);
            }

        }
    };
    private String message = "";
    /**
     * Stores the server's error text and posts message 1 instead of touching views here, so the
     * toast and loader change run on the Handler's thread.
     */
    private ApiCallbacks.PasswordErrorListener messageListener = new ApiCallbacks.PasswordErrorListener() {
        @Override
        public void onValue(String result) {
            Log.e("pwderror", result);
            message = result;
            handler.sendEmptyMessage(1);
        }
    };

    /**
     * The URL lives only in the arguments Bundle, so it is restored with the arguments when the
     * fragment is recreated.
     */
    public static DoctorListMyFragment newInstance(String doctorInfoUrl) {
        Bundle arguments = new Bundle();
        arguments.putString(DOCTOR_LIST_INFO_KEY, doctorInfoUrl);
        DoctorListMyFragment fragment = new DoctorListMyFragment();
        fragment.setArguments(arguments);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.framgent_doctor_list, container, false);
        setupToolbar(rootView, getString(R.string.doc_list), R.id.toolbar);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.rr_main);

        loadingView = new LoadingView(rootLayout, getActivity(), "", false);
        loadingView.show(false);
        listView = (ListView) rootView.findViewById(R.id.listview);

        // Loading starts before swipeRefresh is looked up; the spinner reset that follows a load
        // is queued on the Handler rather than called inline.
        loadDoctorList();



        swipeRefresh= (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);

        // 设置下拉进度的颜色
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        // 设置下拉刷新的监听
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDoctorList();
            }
        });

        return rootView;
    }

    @Override
    public void setupToolbar(View rootView, String title, int toolbarId) {
        super.setupToolbar(rootView, title, toolbarId);
    }

    private void loadDoctorList() {
        final String doctorListInfo = getArguments().getString(DOCTOR_LIST_INFO_KEY);
        Log.e("url---",getArguments().getString(DOCTOR_LIST_INFO_KEY));
        ApiClient.getInstance().getDocInfoDao().getDoctorInfosByUrl(doctorListInfo, new DoctorsLoadCallback() {
            @Override
            public void onDoctorsLoaded(List<DoctorInfo> list) {
                // A non-empty local result is shown at once; an empty one falls through to a
                // ChatHelper fetch for the same URL.
                if (list.size() > 0) {
                    loadingView.hide();
                    adapter = new DoctorAdapter(getActivity(), list);
                    listView.setAdapter(adapter);
                } else {
                    ChatHelper.getInstance().loadDoctors(doctorListInfo, new DoctorListCallback() {
                        @Override
                        public void onDoctorList(List<DoctorInfo> doctorList) {
                            loadingView.hide();
                            adapter = new DoctorAdapter(getActivity(), doctorList);
                            listView.setAdapter(adapter);
                        }

                        @Override
                        public void onError(String msg) {
                            // The error toast is skipped when the fragment is no longer attached,
                            // since getActivity() would then be null.
                            if (getActivity() == null || !isAdded()) {
                                return;
                            }
                            loadingView.hide();
                            Toast.makeText(getActivity(), getActivity().getString(R.string.http_error), Toast.LENGTH_LONG).show();
                        }
                    });
                    Log.e("doctorinfo_url",getArguments().getString(DOCTOR_LIST_INFO_KEY));
                }
                // Sent right after the fallback request is started, not when it finishes, so the
                // refresh spinner can stop before ChatHelper delivers its list.
                handler.sendEmptyMessage(2);

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("DoctorListFragment"); //统计页面
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DoctorListFragment");
    }
}
