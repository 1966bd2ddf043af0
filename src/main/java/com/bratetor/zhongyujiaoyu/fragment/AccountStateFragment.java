/*
 * Shows a doctor's certification status as a text label and an icon, with a back button that
 * finishes the host activity. newInstance packs the status code string into the arguments bundle.
 * onCreateView unpacks it before initViews, which needs it to pick the label and the drawable.
 * Toolbar setup comes from BaseMyFragment, and onResume and onPause bracket the page for analytics
 * timing.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetor.zhongyujiaoyu.R;
import com.umeng.analytics.MobclickAgent;

public class AccountStateFragment extends BaseMyFragment
{
    //医生认证状态:0:未认证,1:认证通过,-1:审核中, -2:审核拒绝 -3:审核撤销
    public static final String ARG_DOC_STATE = "docstate";
    /**
     * Holds the status code string read from the arguments in onCreateView. It must be non-null
     * before initViews runs, because each status comparison calls equals on it.
     */
    private String docState;
    //定义控件
    private Button backButton;

    private ImageView stateIcon;
    private TextView typeText;

    /**
     * Stores the code as a Serializable so onCreateView can cast it back to String. Build the
     * fragment through this factory rather than the bare constructor; otherwise getArguments()
     * returns null in onCreateView.
     */
    public static AccountStateFragment newInstance(String docState)
    {
        Bundle args = new Bundle();
        args.putSerializable(ARG_DOC_STATE, docState);
        AccountStateFragment fragment = new AccountStateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_review, container, false);
        setupToolbar(view, getString(R.string.account_statu), R.id.toolbar);
        // This must run before initViews, because initViews branches on docState.
        docState = (String) getArguments().getSerializable(ARG_DOC_STATE);
        initViews(view);
        bindListeners();
        return view;
    }

    private void bindListeners()
    {
        backButton.setOnClickListener(new BackClickListener());
    }

    /**
     * Finishes the activity only when the clicked view is btn_back; any other id falls through the
     * switch with no effect.
     */
    private class BackClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btn_back:
                    getActivity().finish();
                    break;
            }
        }
    }

    private void initViews(View view)
    {
        backButton = (Button) view.findViewById(R.id.btn_back);
        stateIcon = (ImageView) view.findViewById(R.id.state_icon);
        typeText = (TextView) view.findViewById(R.id.text_type);
        //状态 1：通过 0：未认证 -1：审核中 -2：审核拒绝 -3：审核撤销
        if (docState.equals("0")) {
            typeText.setText(getString(R.string.unreview));
            stateIcon.setImageResource(R.drawable.unreview);
        }
        // Each status check is a separate if, so at most one of the five codes can match. A code
        // outside the five leaves the layout's default text and image in place.
        if (docState.equals("1")){
            typeText.setText(getString(R.string.reviewed));
            stateIcon.setImageResource(R.drawable.review_ok);
        }
        if (docState.equals("-1")) {
            typeText.setText(getString(R.string.reviewing));
            stateIcon.setImageResource(R.drawable.reviewing);
        }
        if (docState.equals("-2")){
            typeText.setText(getString(R.string.review_reject));
            stateIcon.setImageResource(R.drawable.review_false);
        }
        // Example: for "-3", the first four checks fail and this branch shows review_revoke with
        // the same review_false icon that "-2" uses.
        if (docState.equals("-3")){
            typeText.setText(getString(R.string.review_revoke));
            stateIcon.setImageResource(R.drawable.review_false);
        }

    }

    /**
     * Only delegates to BaseMyFragment. The layout must therefore contain the toolbar, title, menu
     * and back views that the base class looks up.
     */
    @Override
    public void setupToolbar(View contentView, String title, int toolbarId)
    {
        super.setupToolbar(contentView, title, toolbarId);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The page start and end calls are paired across onResume and onPause for analytics page
        // timing.
        MobclickAgent.onPageStart("AccountStateFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AccountStateFragment");
    }
}
