/*
 * Feedback screen with a text field and a toolbar commit action that shows a success toast.
 * onCreateView sets up the toolbar first, because showMenu returns the menu TextView that
 * setupToolbar assigns. Both showMenu calls act on that same view.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.chat.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class AdviceFragment extends BaseMyFragment
{
    private View rootView;
    private EditText adviceInput;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.activity_advice, container, false);
        setupToolbar(rootView, getString(R.string.advice), R.id.toolbar);
        showMenu().setText(getString(R.string.commit));
        showMenu().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                ToastUtil.showText(getActivity(), getString(R.string.commit_success));

            }
        });


        initViews();
        return rootView;
    }


    /**
     * Looks up the input through rootView, so it must run after onCreateView has inflated and
     * stored it.
     */
    private void initViews()
    {
        adviceInput = (EditText) rootView.findViewById(R.id.et_advice);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AdviceFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AdviceFragment");
    }
}
