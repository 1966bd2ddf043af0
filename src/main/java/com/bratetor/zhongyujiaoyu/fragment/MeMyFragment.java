/*
 * Shows the "me" menu: in onCreateView it reads the cached community user and user info from
 * CacheStore, fills the avatar and account name, then wires every row to one click handler.
 * onClick sends each row to its own screen: settings, help, advice, statement, or the community
 * page. The service row asks for confirmation before placing a phone call. The logout button
 * clears the stored login id, logs out of the chat client, sends a custom broadcast and signs the
 * analytics profile off. onCreate must run first, because onClick uses the host activity it stores
 * as the context for intents and the dialog.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.WhiteDoc;
import com.bratetor.zhongyujiaoyu.activity.AdviceMyActivity;
import com.bratetor.zhongyujiaoyu.activity.HelpMyActivity;
import com.bratetor.zhongyujiaoyu.activity.MainActivity;
import com.bratetor.zhongyujiaoyu.activity.PersonalSettingMyActivity;
import com.bratetor.zhongyujiaoyu.activity.StatementMyActivity;
import com.bratetor.zhongyujiaoyu.chat.CacheStore;
import com.bratetor.zhongyujiaoyu.chat.ImageListeners;
import com.bratetor.zhongyujiaoyu.model.MyCommUser;
import com.bratetor.zhongyujiaoyu.model.UserInfo;
import com.bratetor.zhongyujiaoyu.widget.CircleImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.simplify.ui.activitie.FindActivity;

/**
 * MeMy
 * 我的菜单
 */
public class MeMyFragment extends BaseMyFragment implements View.OnClickListener{

    /**
     * Root of the inflated layout; initView looks up every row and widget through it, so it must
     * be assigned first.
     */
    private View view;
    private Button btnLoginout;
    //进入设置界面
    private RelativeLayout settingRow;
    //进入社交圈
    private RelativeLayout communityRow;
    //进入帮助说明界面
    private RelativeLayout helpRow;
    //打客服电话
    private RelativeLayout serviceRow;
    //进入反馈界面
    private RelativeLayout adviceRow;
    //进入声明界面
    private RelativeLayout statementRow;

    /**
     * Set in onCreate by casting the host, so this fragment requires a MainActivity host or
     * onCreate throws ClassCastException.
     */
    private MainActivity mainActivity;
    /**
     * Host activity's class name, sent as the "type_class" extra when the community screen opens.
     */
    private String className;

    private CircleImageView   userHeader;
    private TextView userAccount;
    /**
     * Cached community user read under key "cm_userinfo"; initView takes the displayed name and
     * avatar URL from it.
     */
    private MyCommUser myCommUser;
    private CacheStore dataStore;
    private UserInfo userInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity=(MainActivity) getActivity();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cache reads come before initView because initView dereferences myCommUser.
        view = inflater.inflate(R.layout.fragment_blind, container, false);
        dataStore=CacheStore.getInstance();
        myCommUser=(MyCommUser)dataStore.readObject(getActivity(),"cm_userinfo");
        userInfo=(UserInfo)dataStore.readObject(getActivity(), "userinfo");
        // initView must precede listeners, since listeners calls setOnClickListener on the fields
        // initView assigns.
        initView();
        listeners();
        initClassName();
        return view;
    }

    private void initClassName() {
        className = getActivity().getClass().getName();
    }

    private void listeners(){
        settingRow.setOnClickListener(this);
        communityRow.setOnClickListener(this);
        helpRow.setOnClickListener(this);
        serviceRow.setOnClickListener(this);
        adviceRow.setOnClickListener(this);
        statementRow.setOnClickListener(this);

        // The avatar and account text are registered on the same handler as the menu rows.
        userHeader.setOnClickListener(this);
        userAccount.setOnClickListener(this);

        //退出按钮
        btnLoginout.setOnClickListener(this);


    }
    private void initView(){
        btnLoginout = (Button)view.findViewById(R.id.setting_loginout);
        //进入设置界面
        settingRow = (RelativeLayout)view.findViewById(R.id.lin_setting);

        //进入社交圈
        communityRow = (RelativeLayout)view.findViewById(R.id.lin_community);
        //进入帮助说明
        helpRow = (RelativeLayout)view.findViewById(R.id.lin_help);
        //拨打客服电话
        serviceRow = (RelativeLayout)view.findViewById(R.id.lin_service);
        //进入反馈界面
        adviceRow = (RelativeLayout)view.findViewById(R.id.lin_advice);
        //进入声明界面
        statementRow = (RelativeLayout)view.findViewById(R.id.lin_statement);

        userHeader= (CircleImageView)view.findViewById(R.id.user_header);
        userAccount=(TextView)view.findViewById(R.id.user_account_tv);
                    if (myCommUser.name != null){
                          // Drops the last six characters of the stored name before showing it,
                          // e.g. "alice123456" (11 chars) becomes substring(0, 5) = "alice".
                          String name=myCommUser.name.substring(0,myCommUser.name.length()-6);
                            userAccount.setText(name);
                         }
                        if(myCommUser.getIconUrl() != null) {
                 // Loads the avatar through the shared image loader; the listener sets the bitmap
                 // on userHeader when it arrives, so the view is filled in later.
                 WhiteDoc.getInstance().getImageLoader().get(myCommUser.getIconUrl(), ImageListeners.createImageListener(userHeader));
               }



    }

    @Override
    public void onClick(View v) {
        // One Intent serves every case that only needs setClass before startActivity.
        Intent intent=new Intent();
        switch (v.getId()){

            //usersetting
            case R.id.lin_setting :
                intent.setClass(mainActivity, PersonalSettingMyActivity.class);
                startActivity(intent);
                break;
            //进入社交圈
            case R.id.lin_community:
                // Passes the currently logged-in community user; openCommunity falls back to the
                // same config value when this is null.
                openCommunity(CommConfig.getConfig().loginedUser);
                break;
            //进入帮助说明
            case R.id.lin_help :
                intent.setClass(mainActivity, HelpMyActivity.class);
                startActivity(intent);

                break;

            //拨打客服电话
            case R.id.lin_service:
                // Confirmation dialog: only the positive button dials, and the negative button's
                // empty handler just lets the dialog close.
                AlertDialog.Builder dialog = new AlertDialog.Builder(mainActivity);
                dialog.setTitle(getString(R.string.point_out));
                dialog.setMessage(getString(R.string.ring_up));
                dialog.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_CALL places the call directly rather than opening the dialer,
                        // using the number URI from the phone_number string resource.
                        Intent intent = new Intent(android.content.Intent.ACTION_CALL, Uri.parse(getString(R.string.phone_number)));
                        startActivity(intent);
                    }
                });
                dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.show();
                break;

            //进入反馈界面
            case R.id.lin_advice:

                intent.setClass(mainActivity, AdviceMyActivity.class);
                startActivity(intent);
                break;

            case R.id.lin_statement:
                intent.setClass(mainActivity, StatementMyActivity.class);
                startActivity(intent);

                break;


            case R.id.setting_loginout:
                //登陆的唯一ID
                dataStore.saveString("login_id","0");
                // The chat logout runs asynchronously and its callbacks only log, so the broadcast
                // and analytics sign-off below run right away, whether or not the logout succeeds.
                EMClient.getInstance().logout(true,new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        Log.e("logout","suc");


                    }

                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String message) {
                        Log.e("logout","error");

                    }
                });
                Intent logoutIntent = new Intent();
                // Custom action string; any receiver registered for "action_demo_delete2" reacts
                // to the logout.
                logoutIntent.setAction("action_demo_delete2");//自定义
                getActivity().sendBroadcast(logoutIntent);

                // Ends the analytics user profile session tied to the login.
                MobclickAgent.onProfileSignOff();
                break;
            default:
                break;
        }
    }

    private void openCommunity(CommUser user) {
        // Skips navigation when the fragment is detached or the host is finishing, since
        // getActivity() could be null or unusable.
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent intent = new Intent(getActivity(), FindActivity.class);
            // With a null user the extra falls back to CommConfig's logged-in user, so the
            // community screen still receives a "user" extra.
            if(user==null) {
                intent.putExtra("user", CommConfig.getConfig().loginedUser);
            }else{
                intent.putExtra("user", user);
            }
            intent.putExtra("type_class",className);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so analytics measures the time this page is visible.
        MobclickAgent.onPageStart("MeMyFragment");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MeMyFragment");
    }



}
