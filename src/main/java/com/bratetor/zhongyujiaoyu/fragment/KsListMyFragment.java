/*
 * Shows a grid of department pictures from ChatHelper's in-memory map: first with what the map
 * already holds, then again after asking ChatHelper to load the list from the server. A
 * LoadingView covers the screen while that load runs; onEmpty rebuilds the grid and onMessage
 * shows a generic HTTP error toast. The error listeners share errorMessage: a password error
 * stores its text and posts message 1 so messageHandler can toast it, and the Volley listener
 * shows its own generic toast only when no such text is set.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.adapter.PicInfoAdapter;
import com.bratetor.zhongyujiaoyu.callback.MessageCallback;
import com.bratetor.zhongyujiaoyu.chat.ChatHelper;
import com.bratetor.zhongyujiaoyu.network.ApiCallbacks;
import com.bratetor.zhongyujiaoyu.model.KsPicInfo;
import com.bratetor.zhongyujiaoyu.widget.LoadingView;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

/**
 * 科室图片列表页面
 */
public class KsListMyFragment extends BaseMyFragment {
    private GridView gridView;
    private RelativeLayout container;
    private LoadingView loadingView;
    private PicInfoAdapter adapter;

    /**
     * Only what == 1 is handled: it hides the loader and toasts the errorMessage that
     * passwordErrorListener set.
     */
    Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    loadingView.hide();
                    Toast.makeText(KsListMyFragment.this.getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    };

    private Response.ErrorListener volleyErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {

            // Returns when the fragment is no longer attached, because the toast and the string
            // lookup below need a non-null activity.
            if (KsListMyFragment.this.getActivity() == null || !isAdded()) {
                return;
            }
            loadingView.hide();
            if (errorMessage.equals("")) {
                Toast.makeText(KsListMyFragment.this.getActivity(), KsListMyFragment.this.getActivity().getString(R.string.http_error), Toast.LENGTH_LONG).show();
                Log.e("volley", volleyError.toString());
            }

        }
    };
    /**
     * Starts empty, and the Volley listener reads empty as "no server message." A value left by an
     * earlier password error therefore suppresses the generic toast.
     */
    private String errorMessage = "";

    private ApiCallbacks.PasswordErrorListener passwordErrorListener = new ApiCallbacks.PasswordErrorListener() {
        @Override
        public void onValue(String result) {
            Log.e("pwderror", result);
            loadingView.hide();
            errorMessage = result;
            messageHandler.sendEmptyMessage(1);
        }

    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ks_list, container, false);
        setupToolbar(rootView, this.getString(R.string.getdoc), R.id.toolbar);
        gridView = (GridView) rootView.findViewById(R.id.ks_list);

        this.container = (RelativeLayout) rootView.findViewById(R.id.rr_main);

        loadingView = new LoadingView(this.container, this.getActivity(), "", false);
        loadingView.setCancelable(false);

        loadingView.hide();

        // loadItems runs first so any entries already in the map appear before the server load
        // finishes.
        loadItems();
        loadKsList();

        return rootView;
    }

    @Override
    public void setupToolbar(View rootView, String title, int toolbarId) {
        super.setupToolbar(rootView, title, toolbarId);
    }

    /**
     * Copies the map's values into a new list and sets a fresh adapter on each call, so a second
     * call replaces the grid's contents rather than adding to them. An empty map gives an empty
     * grid.
     */
    private void loadItems() {
        List<KsPicInfo> datas = new LinkedList<KsPicInfo>();
        for (KsPicInfo ksPicInfo : ChatHelper.getInstance().getKsPicMap().values()) {
            datas.add(ksPicInfo);
        }
        adapter = new PicInfoAdapter(KsListMyFragment.this.getActivity(), datas);
        gridView.setAdapter(adapter);
    }

    // 从服务器取科室列表及图片，取完后刷新表格
    private void loadKsList() {
        loadingView.show();
        ChatHelper.getInstance().loadKsList(new MessageCallback() {
            @Override
            public void onEmpty() {
                loadingView.hide();
                loadItems();
            }

            @Override
            public void onMessage(String messageid) {
                loadingView.hide();
                Toast.makeText(getActivity(), getString(R.string.http_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("KsListMyFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("KsListMyFragment");
    }

}
