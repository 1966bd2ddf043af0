/*
 * Shows an order screen: it inflates the order layout, titles the toolbar with order_type2 and
 * keeps a reference to the layout's ListView.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bratetor.zhongyujiaoyu.R;

public class OrderFragment extends BaseMyFragment {

    private ListView listView;



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_order_detail,container,false);
        setupToolbar(rootView,getString(R.string.order_type2),R.id.toolbar);
        listView=(ListView) rootView.findViewById(R.id.listview);


        return rootView;
    }

    /**
     * Only delegates to BaseMyFragment, which does the toolbar work.
     */
    @Override
    public void setupToolbar(View rootView, String title,int id) {
        super.setupToolbar(rootView,title,id);
    }



}
