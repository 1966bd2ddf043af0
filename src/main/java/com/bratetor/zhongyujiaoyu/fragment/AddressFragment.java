/*
 * Shows the stored addresses from the address DAO in a list and opens NewAddressActivity to create
 * a new one. The list is reloaded from the DAO in every onResume. Both the first display and any
 * return from the new-address screen therefore go through loadAddresses. Toolbar setup and the
 * back icon come from BaseMyFragment.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetor.zhongyujiaoyu.ApiClient;
import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.activity.NewAddressActivity;
import com.bratetor.zhongyujiaoyu.adapter.AddressAdapter;
import com.bratetor.zhongyujiaoyu.d.AddressDao;
import com.bratetor.zhongyujiaoyu.model.Address;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AddressFragment extends BaseMyFragment
{
    private AddressAdapter adapter;
    private List<Address> addresses;
    private TextView emptyText;
    private AddressDao addressManager;
    private Button newButton;
    private ListView addressList;
    private RelativeLayout mainLayout;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.framgent_address, container, false);
        setupToolbar(view,  getString(R.string.myaddress), R.id.toolbar);
        // The DAO is taken from the ApiClient singleton once per view creation, and every later
        // reload reuses it.
        addressManager = ApiClient.getInstance().getAddressDao();
        mainLayout = (RelativeLayout) view.findViewById(R.id.rl_main);
        initViews(view);
        bindListeners();
        return view;
    }

    @Override
    public void setupToolbar(View contentView, String title, int toolbarId)
    {

        super.setupToolbar(contentView, title, toolbarId);
    }

    /**
     * Routes the toolbar home item to onBackPressed and reports it as handled; all other items go
     * to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean flag;
        if (item.getItemId() == android.R.id.home)
        {
            getActivity().onBackPressed();
            flag = true;

        } else
        {
            flag = super.onOptionsItemSelected(item);

        }
        return flag;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // When there are rows, loadAddresses builds a fresh adapter, so the notify below acts on
        // that new instance. With no rows, it acts on the adapter from an earlier load, if one
        // exists.
        loadAddresses();
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
        MobclickAgent.onPageStart("AddressFragment");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("AddressFragment");
    }

    private void bindListeners()
    {
        newButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getActivity(), NewAddressActivity.class);
                startActivity(intent);
            }
        });
    }
    private void initViews(View view)
    {

        emptyText = (TextView) view.findViewById(R.id.noaddress);
        addressList = (ListView) view.findViewById(R.id.lv_address);
        newButton = (Button) view.findViewById(R.id.btn_new);
    }
    /**
     * Replaces the field with the DAO's current contents; getAllAddresses must not return null,
     * because size() is called on the result. Only a non-empty result hides the empty message and
     * installs a new adapter; an empty result changes no views.
     */
    private void loadAddresses()
    {
        addresses = addressManager.getAllAddresses();
        Log.e("size",String.valueOf(addresses.size()));
        if (addresses.size() > 0)
        {
            emptyText.setVisibility(View.GONE);
            adapter = new AddressAdapter(getActivity(), addresses);
            addressList.setAdapter(adapter);
        }
    }


}
