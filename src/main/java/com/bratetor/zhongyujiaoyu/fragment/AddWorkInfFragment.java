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
import com.bratetor.zhongyujiaoyu.adapter.WorkInfoAdapter;
import com.bratetor.zhongyujiaoyu.chat.CacheStore;
import com.bratetor.zhongyujiaoyu.model.UserInfo;
import com.umeng.analytics.MobclickAgent;

public class AddWorkInfFragment extends BaseMyFragment
{
    //控件
    private TextView addButton;
    private ImageView backButton;
    private ListView workList;
    //工作经历adapter
    private WorkInfoAdapter workAdapter;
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
        userInfo = (UserInfo) userStore.readObject(getActivity(), "userinfo");
        initViews(view);
        bindListeners();
        return view;
    }

    private void bindListeners()
    {
        addButton.setOnClickListener(new WorkClickListener());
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
                    getActivity().startActivity(intent);
                    break;
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AddWorkInfFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AddWorkInfFragment");
    }
}
