/*
 * Shows the signed-in doctor's profile from two cached objects, the "userinfo" UserInfo and the
 * "cm_userinfo" MyCommUser, without any network call. onCreateView fills the shared specialty
 * table before bindViews, because bindViews turns the user's group id into an index into that
 * table for the clinic field. Gender comes from the community user and the other fields from
 * UserInfo. The account type row opens AccountStateActivity with the doctor status.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.activity.AccountStateActivity;
import com.bratetor.zhongyujiaoyu.chat.CacheStore;
import com.bratetor.zhongyujiaoyu.model.DoctorInfo;
import com.bratetor.zhongyujiaoyu.model.MyCommUser;
import com.bratetor.zhongyujiaoyu.model.UserInfo;
import com.umeng.analytics.MobclickAgent;

public class PersonalSettingMyFragment extends BaseMyFragment {
    /**
     * A static table of 23 specialty names, shared by all instances and refilled by
     * initSpecialties on each onCreateView. Index i belongs to group id i + 11.
     */
    private static final String[] SPECIALTIES = new String[23];


    private TextView nameView, ageView, genderView,
            addressView, clinicView, jobView, phoneView, describeView;

    private CacheStore cacheStore;
    private UserInfo userInfo;
    private MyCommUser commUser;
    private DoctorInfo doctorInfo;
    private RelativeLayout accountTypeLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doctorinfo, container, false);
        cacheStore = CacheStore.getInstance();
        userInfo = (UserInfo) cacheStore.readObject(getActivity(), "userinfo");
        // Both cached objects must exist, since the lines that follow and bindViews dereference
        // them without null checks.
        commUser = (MyCommUser) cacheStore.readObject(getActivity(), "cm_userinfo");

        Log.e("src.url", String.valueOf(commUser.getIconUrl()));

        setupToolbar(view, getString(R.string.my_information), R.id.toolbar);
        // Has to come before bindViews, which indexes SPECIALTIES.
        initSpecialties();
        bindViews(view);
        bindClickListeners();
        return view;
    }

    private void bindClickListeners() {
        accountTypeLayout.setOnClickListener(new AccountTypeClickListener());
    }

    private class AccountTypeClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            // Only the account_type id is handled; any other view id does nothing.
            switch (view.getId()){
                case R.id.account_type:
                    Intent intent = new Intent(getActivity(),AccountStateActivity.class);
                    // The doctor status is passed under the "docstate" extra.
                    intent.putExtra("docstate", userInfo.getDoctorStatus());
                    getActivity().startActivity(intent);
                    break;
            }
        }
    }

    private void initSpecialties(){
        SPECIALTIES[0] = "耳鼻喉科";
        SPECIALTIES[1] = "风湿免疫";
        SPECIALTIES[2] = "呼吸内科";
        SPECIALTIES[3] = "内分泌科";
        SPECIALTIES[4] = "皮肤病科";
        SPECIALTIES[5] = "神经内科";
        SPECIALTIES[6] = "消化内科";
        SPECIALTIES[7] = "心血管科";
        SPECIALTIES[8] = "血液病科";
        SPECIALTIES[9] = "疑难杂症";
        SPECIALTIES[10] = "针灸推拿";
        SPECIALTIES[11] = "肿瘤内科";
        SPECIALTIES[12] = "治未病科";
        SPECIALTIES[13] = "中医儿科";
        SPECIALTIES[14] = "中医妇科";
        SPECIALTIES[15] = "中医骨科";
        SPECIALTIES[16] = "中医美容";
        SPECIALTIES[17] = "中医内科";
        SPECIALTIES[18] = "中医男科";
        SPECIALTIES[19] = "中医肾科";
        SPECIALTIES[20] = "中医外科";
        SPECIALTIES[21] = "中医眼科";
        SPECIALTIES[22] = "执业护理";
    }

    private void bindViews(View view) {

        accountTypeLayout = (RelativeLayout) view.findViewById(R.id.account_type);

        nameView = (TextView) view.findViewById(R.id.name);
        ageView = (TextView) view.findViewById(R.id.age);
        genderView = (TextView) view.findViewById(R.id.gender);
        addressView = (TextView) view.findViewById(R.id.address);
        clinicView = (TextView) view.findViewById(R.id.clinic);
        jobView = (TextView) view.findViewById(R.id.job);
        phoneView = (TextView) view.findViewById(R.id.phone);
        describeView = (TextView) view.findViewById(R.id.describe);


        // Falls back to the phone number when no nickname is cached.
        if (userInfo.getNickname() != null) {
            nameView.setText(userInfo.getNickname());
        } else {
            nameView.setText(userInfo.getPhone());
        }
        ageView.setText(userInfo.getAge());
        // Only "male" and "female" set a label; any other value, or null, leaves genderView as
        // laid out.
        if (commUser.gender != null) {
            switch (commUser.gender.toString()){
                case "male":
                    genderView.setText("男");
                    break;
                case "female":
                    genderView.setText("女");
                    break;
            }
        }
        // group ids start at 11
        String groupId = userInfo.getGroupid();
        // Empty ids and "8" are skipped before parsing. Any other id must be numeric and between
        // 11 and 33 to stay inside the 23 entries; for example, "13" gives index 2, the third
        // name. Ids below 11 leave clinicView unchanged.
        if (!groupId.equals("8") && !groupId.equals("") && Integer.valueOf(groupId) >= 11) {
            clinicView.setText(SPECIALTIES[Integer.parseInt(groupId) - 11]);
        }
        jobView.setText(userInfo.getTitle());
        addressView.setText(userInfo.getHos());
        phoneView.setText(userInfo.getOfficephone());
        describeView.setText(userInfo.getDocdp());
    }

    @Override
    public void setupToolbar(View view, String title, int toolbarId) {
        super.setupToolbar(view, title, toolbarId);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PersonalSettingMyFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PersonalSettingMyFragment");
    }
}
