/*
 * Runs the login screen and chains several sign-ins, each step started only from the previous
 * step's success callback. A tap on the login button signs the phone number in to the Umeng
 * community, rewrites the community name when its last six characters differ from the encoded
 * phone, logs in to the app server through ApiClient, then to the EMClient chat server, and
 * finally loads the user's orders. Background callbacks report through messageHandler: code 2
 * finishes into MainActivity, while codes 1 and 3 hide the loading view and show an error. The
 * steps share userInfo, errorMessage and the static AppConfig.currentUser and AppConfig.authToken.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.bratetor.zhongyujiaoyu.ApiClient;
import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.WhiteDoc;
import com.bratetor.zhongyujiaoyu.activity.ChangePwdMyActivity;
import com.bratetor.zhongyujiaoyu.activity.LoginMyActivity;
import com.bratetor.zhongyujiaoyu.activity.MainActivity;
import com.bratetor.zhongyujiaoyu.activity.RegisterMyActivity;
import com.bratetor.zhongyujiaoyu.constant.AccountConfig;
import com.bratetor.zhongyujiaoyu.constant.AppConfig;
import com.bratetor.zhongyujiaoyu.chat.BitmapCache;
import com.bratetor.zhongyujiaoyu.chat.CacheStore;
import com.bratetor.zhongyujiaoyu.chat.ChatHelper;
import com.bratetor.zhongyujiaoyu.chat.ImageListeners;
import com.bratetor.zhongyujiaoyu.chat.ToastUtil;
import com.bratetor.zhongyujiaoyu.network.ApiCallbacks;
import com.bratetor.zhongyujiaoyu.callback.ImageCallback;
import com.bratetor.zhongyujiaoyu.callback.SimpleCallback;
import com.bratetor.zhongyujiaoyu.callback.TypedCallback;
import com.bratetor.zhongyujiaoyu.model.MyCommUser;
import com.bratetor.zhongyujiaoyu.model.OrderInfo;
import com.bratetor.zhongyujiaoyu.model.OrderingInfo;
import com.bratetor.zhongyujiaoyu.model.Result;
import com.bratetor.zhongyujiaoyu.model.UserInfo;
import com.bratetor.zhongyujiaoyu.widget.LoadingView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.uitls.JsonObjectUtils;

public class LoginFragment extends Fragment{
    private EditText phoneInput;
    private EditText  pwdInput;
    private TextView registerText;
    private Button loginButton;
    private RelativeLayout rootLayout;
    private LoadingView loadingView;
    /**
     * Set to "LoginFragment" when a login starts; the loading view's finish callback copies it
     * into the view.
     */
    private String loadingTag;
    private CacheStore prefs;
    /**
     * Filled from the app server's login result, then given the typed phone and password; later
     * saved to prefs under "userinfo".
     */
    private UserInfo userInfo;
    private TextView forgotPwdText;
    /**
     * Holds the password text from onTextChanged so afterTextChanged can check its length.
     */
    private CharSequence lastPwdText;
    private BitmapCache bitmapLoader;
    private ImageView backgroundImage;

    private final String logTag="LoginFragment";
    private Boolean pendingFlag = false;

    private String lastTag = "";
    /**
     * The Handler is built with no Looper argument, so it is bound to the thread that creates the
     * fragment. Callbacks from other threads post numbered messages here so their UI work runs on
     * that thread.
     */
    Handler  messageHandler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 1 shows the server's password error text. Code 2 is the success path. Code 3 is
            // the generic failure: it hides the loading view and unlocks the inputs.
            switch (msg.what){
                case 1:
                    loadingView.hide();
                    Toast.makeText(getActivity(),errorMessage,Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // Fetches the current user's avatar before leaving the screen. Both callbacks
                    // below store nothing more than the avatar and then navigate the same way. The
                    // getActivity()/isAdded() guard skips the toast and navigation if the fragment
                    // has already been detached.
                    WhiteDoc.getInstance().getImageLoader().get(AppConfig.currentUser.iconUrl, ImageListeners.createLogCallbackListener(AppConfig.currentUser.iconUrl, new ImageCallback() {
                        @Override
                        public void onImageLoaded(String url, Bitmap bitmap) {
                            // Keeps the downloaded avatar in a static field so the next screens
                            // can use it without loading it again.
                            AccountConfig.cachedAvatar = bitmap;
                            if (getActivity() != null && isAdded()) {
                                ToastUtil.showText(getActivity(), getString(R.string.login_suc));
                                Log.e("bitmap2",String.valueOf(AccountConfig.cachedAvatar));
                                loadingView.hide();
                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                getActivity().startActivity(intent);
                                // Finishing the host activity takes the login screen off the back
                                // stack, so Back from MainActivity does not return here.
                                getActivity().finish();
                            }
                        }

                        @Override
                        public void onComplete() {
                            if (getActivity() != null && isAdded()) {
                                ToastUtil.showText(getActivity(), getString(R.string.login_suc));
                                Log.e("bitmap2",String.valueOf(AccountConfig.cachedAvatar));
                                loadingView.hide();
                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                getActivity().startActivity(intent);
                                getActivity().finish();
                            }
                        }
                    }));
                    break;
                case 3:
                    loadingView.hide();
                    // Unlike code 1, this toast uses LENGTH_LONG with the fixed http_error string.
                    // enableInputs() lets the user try again.
                    Toast.makeText(getActivity(), getActivity().getString(R.string.http_error), Toast.LENGTH_LONG).show();
                    enableInputs();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       View view=inflater.inflate(R.layout.fragment_login, container,false);
        // prefs must be set before any login callback, because several of them save objects
        // through it.
        prefs = CacheStore.getInstance();
        initViews(view);
        setListeners();
        return view;
    }

    private void initViews(View view) {
        rootLayout= (RelativeLayout) view.findViewById(R.id.rr_main);
        // Created hidden with the "please wait" text and shown only while a login chain runs.
        loadingView = new LoadingView(rootLayout,getActivity(),getString(R.string.dialog_wait),false);
        loadingView.hide();
        loadingView.setMyOnKeyListener(true);
//        通过接口，设置该类中（loadingview类）定义的变量值
        loadingView.setListener(new SimpleCallback() {
            @Override
            public void onFinish() {
                loadingView.setStringTag(loadingTag);
                enableInputs();
            }
        });
        phoneInput= (EditText) view.findViewById(R.id.ed_phone);
        pwdInput= (EditText) view.findViewById(R.id.ed_pwd);
        registerText= (TextView) view.findViewById(R.id.new_register);
        loginButton= (Button) view.findViewById(R.id.btn_login);
        forgotPwdText= (TextView) view.findViewById(R.id.text_forget);
        // The button starts disabled, with the grey btn_false background, until the password
        // watcher below enables it.
        loginButton.setClickable(false);
        loginButton.setBackgroundResource(R.drawable.btn_false);
        backgroundImage= (ImageView) view.findViewById(R.id.bitmapCache);
        bitmapLoader= BitmapCache.getInstance();
        // The background image comes from the BitmapCache singleton rather than being decoded
        // straight from the layout.
        Bitmap bitmap=bitmapLoader.getBitmap(R.drawable.login_backgroud, getActivity());
        backgroundImage.setImageBitmap(bitmap);
    }

    private void setListeners() {
        registerText.setOnClickListener(new ButtonClickListener());
        loginButton.setOnClickListener(new ButtonClickListener());
        forgotPwdText.setOnClickListener(new ButtonClickListener());
        // Only password edits re-evaluate the button. Typing a phone number after a valid password
        // leaves the button in whatever state it was already in.
        pwdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastPwdText=s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                //如果有手机号，并且密码框输入不少于6位则可以登录
                if(!TextUtils.isEmpty(phoneInput.getText().toString().trim())){
                    // This condition means length is at least 6. For example, "12345" keeps the
                    // button disabled and "123456" enables it. If the phone field is empty, the
                    // button state is left unchanged.
                    if (lastPwdText.length()==6||lastPwdText.length()>6){
                        loginButton.setBackgroundResource(R.drawable.btn_backgroud);
                        loginButton.setClickable(true);
                    }else{
                        //如果少于6位
                        loginButton.setBackgroundResource(R.drawable.btn_false);
                        loginButton.setClickable(false);
                    }
                }
            }
        });
    }

    /**
     * A single listener class serves all three clickable views and dispatches on the view id.
     */
    private class ButtonClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.new_register:
                    Intent intent_register=new Intent(getActivity(), RegisterMyActivity.class);
                    getActivity().startActivity(intent_register);
                    break;
                case R.id.btn_login:
                    // These checks repeat the watcher's guard, because enableInputs() can make the
                    // button clickable whatever the password length.
                    if (!TextUtils.isEmpty(phoneInput.getText())){
                        if (!TextUtils.isEmpty(pwdInput.getText())){
                            loadingView.show();
                            // The typed phone number is stored as the global auth token before any
                            // server has accepted it.
                            AppConfig.authToken=phoneInput.getText().toString();
                            // Inputs are locked while the chain runs; each failure branch calls
                            // enableInputs() to undo this.
                            disableInputs();
                            loadingTag = "LoginFragment";
                            loginToUmengServer();
                        }else {
                            ToastUtil.showText(getActivity(), getString(R.string.pwd_empty));
                        }
                    }else {
                        ToastUtil.showText(getActivity(), getString(R.string.phone_empty));
                    }
                    break;
                case R.id.text_forget:
                    Intent intent=new Intent(getActivity(), ChangePwdMyActivity.class);
                    getActivity().startActivity(intent);
                    break;
            }
        }
    }

    private void disableInputs() {
        phoneInput.setFocusable(false);
        phoneInput.setFocusableInTouchMode(false);
        pwdInput.setFocusable(false);
        pwdInput.setFocusableInTouchMode(false);
        loginButton.setClickable(false);
        // Focus moves to the loading view so that its key listener, enabled in initViews, receives
        // key events during the login.
        loadingView.setFocusable(true);
        loadingView.setFocusableInTouchMode(true);
    }

    private void enableInputs() {
        phoneInput.setFocusable(true);
        phoneInput.setFocusableInTouchMode(true);
        pwdInput.setFocusable(true);
        pwdInput.setFocusableInTouchMode(true);
        // The button is made clickable again without rechecking the password length, and its
        // background resource is not changed.
        loginButton.setClickable(true);
    }


    //友盟用户登录
    CommUser loginUser = new CommUser();
    /**
     * Uses the phone number as both the community id and the name when signing in through the
     * Umeng community SDK. A status code of 0 counts as success; any other code sends handler code
     * 3.
     */
    private void loginToUmengServer() {
        Log.e("start","loginCmServer");
        loginUser.name = phoneInput.getText().toString();
        loginUser.id = phoneInput.getText().toString();
        WhiteDoc.getInstance().getCommunitySDK().loginToUmengServerBySelfAccount(getActivity(), loginUser, new LoginListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int stCode, CommUser person) {
                if (stCode == 0) {
                    Log.e("longingCmServer","suc");
                    // Compares the last six characters of the community name with the base-62
                    // encoding of the phone. A mismatch sends the user through updateUmengProfile
                    // before the app server login. The name must be at least six characters long
                    // for substring to succeed.
                    if (!person.name.substring(person.name.length() - 6, person.name.length()).equals(ChatHelper.encodeBase62(phoneInput.getText().toString()))) {
                        //是第一次登陆的用户
                        Log.e("gotoresgisterCm","yyyy");
                        Log.e("name1",person.name.substring(person.name.length() - 6, person.name.length()));
                        Log.e("name2",ChatHelper.encodeBase62(phoneInput.getText().toString()));
                        updateUmengProfile(person);

                    } else {
                       // Copies the SDK user into the app's MyCommUser for storage. Age is copied
                       // only when it is zero or more, and the other fields only when they are not
                       // null.
                       MyCommUser my=new MyCommUser();
                       if (person.age>=0){
                           my.setAge(person.age);
                       }
                        if (person.name!=null){
                            my.setName(person.name);
                        }
                        if (person.iconUrl!=null){
                            my.setIconUrl(person.iconUrl);
                        }
                        if (person.gender!=null){
                            my.setGender(person.gender);
                        }
                        // The global current user is set before the avatar lookup in handler code
                        // 2, which reads its iconUrl.
                        AppConfig.currentUser=person;
                        prefs.saveObject(getActivity(), "cm_userinfo", my);
                        // The Umeng analytics sign-in uses the phone number sent as the community
                        // id.
                        MobclickAgent.onProfileSignIn(loginUser.id);
                        loginToMyServer();
                    }
                } else {
                    messageHandler.sendEmptyMessage(3);
                }
            }
        });
    }

    /**
     * Holds the user whose profile update is in progress.
     */
    CommUser currentUser;
    /**
     * Builds a new community name from the old one and the encoded phone, then continues the chain
     * only if the SDK accepts the update. For example, the name "13812345678" becomes "13XX5678"
     * followed by ChatHelper.encodeBase62 of the phone. The substring calls need a name of at
     * least four characters.
     */
    private void updateUmengProfile(CommUser commUser) {
        // 用户名打码后与手机号编码拼接，作为新的用户名
        String maskedName = commUser.name.substring(0, 2) + "XX" + commUser.name.substring(commUser.name.length() - 4);
        ChatHelper.getInstance();
        commUser.name = maskedName+ChatHelper.encodeBase62(phoneInput.getText().toString());
        currentUser=commUser;
        WhiteDoc.getInstance().getCommunitySDK().updateUserProfile(commUser, new Listeners.CommListener<Response>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(Response response) {
                if (response.errCode == 0) {
                    Log.e("update_users","suc");
                    // On success the stored profile is rebuilt from the server's JSON reply rather
                    // than from the local commUser object.
                    CommUser user = JsonObjectUtils.jsonToCommUser(response.mJsonObject);
                    MyCommUser my=new MyCommUser();
                    if (user.age>=0){
                        my.setAge(user.age);
                    }
                    if (user.name!=null){
                        my.setName(user.name);
                    }
                    if (user.iconUrl!=null){
                        my.setIconUrl(user.iconUrl);
                    }
                    if (user.gender!=null){
                        my.setGender(user.gender);
                    }
                    AppConfig.currentUser = user;
                    prefs.saveObject(getActivity(), "cm_userinfo", my);
                    MobclickAgent.onProfileSignIn(loginUser.id);
                    // From here the path is the same as when the name already matched: app server,
                    // then chat server, then orders.
                    loginToMyServer();
                } else {
                    Log.e("update_users","error");
                    // This failure branch resets the screen directly instead of posting handler
                    // code 3.
                    loadingView.hide();
                    enableInputs();
                    ToastUtil.showText(getActivity(), getString(R.string.http_error));
                }
            }
        });
    }


    /**
     * Calls the app server's login API with the phone, the password and AppConfig.deviceToken.
     * Results are split across three listeners: the Result listener below, volleyErrorListener for
     * transport errors, and pwdErrorListener for a wrong password.
     */
    private void loginToMyServer() {
        Log.e("start","longingMyserver");
            Listener<Result> listener=new Listener<Result>() {
                @Override
                public void onResponse(Result response) {
                    // A result code of 200 counts as success. Any other code shows the user_error
                    // toast and unlocks the screen.
                    if (response.getResultcode()==200){
                        Log.e("longingMyserver", "suc");
                        userInfo = response.getResult();
                        // The server result does not carry the credentials, so the typed phone and
                        // password are stored on it before it is saved.
                        userInfo.setPhone(phoneInput.getText().toString());
                        userInfo.setPwd(pwdInput.getText().toString());
                        loginToEmServer();
                    }else {
                        loadingView.hide();
                        enableInputs();
                        ToastUtil.showText(getActivity(), getString(R.string.user_error));
                    }
                }
            };
        // Every request is tagged "LoginFragment", the same value used as the loading tag.
        ApiClient.getInstance().getApi().login("LoginFragment", phoneInput.getText().toString(),  pwdInput.getText().toString(), AppConfig.deviceToken, listener, volleyErrorListener, pwdErrorListener);
    }

    /**
     * Fetches the user's current orders and stores each one in ChatHelper's map, keyed by
     * username. A later order with the same username replaces an earlier one. The login data is
     * persisted only after this succeeds, so a failure here leaves no stored "userinfo" or
     * "login_id".
     */
    private void loadUserOrders() {
        ChatHelper.getInstance().loadOrdering(userInfo.getPhone(), new TypedCallback<OrderingInfo>() {
            @Override
            public void onValue(OrderingInfo value) {
                if (value.getResultcode() == 200) {
                    // An empty order list is still a success: the user info is saved and handler
                    // code 2 runs.
                    if (value.getResult().size() > 0) {
                        for (OrderInfo info : value.getResult()) {
                            ChatHelper.getInstance().getOrderInfoMap().put(info.getUsername(), info);
                        }
                    }
                    prefs.saveObject(getActivity(), "userinfo", userInfo);
                    // "login_id" is saved as "1" together with the user info.
                    prefs.saveString("login_id", "1");
                    // The orders callback hands back through the handler; code 2 loads the avatar
                    // and then opens MainActivity.
                    messageHandler.sendEmptyMessage(2);
                } else {
                    messageHandler.sendEmptyMessage(3);
                }

            }

            @Override
            public void onMessage(String msg) {
                messageHandler.sendEmptyMessage(3);
            }
        });
    }

    /**
     * Logs in to the EMClient chat server with the same phone and password used for the app
     * server. The text is read once into final locals before the asynchronous call.
     */
    private void loginToEmServer() {
        Log.e("start","longingEmServer");
        final String currentUsername = phoneInput.getText().toString();
        final String currentPassword = pwdInput.getText().toString();
        EMClient.getInstance().login(currentUsername, currentPassword, new EMCallBack() {

            @Override
            public void onSuccess() {
                Log.e("longingEmServer","suc");
                // Groups and conversations are loaded into the chat client's memory before the
                // orders request starts.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                Log.d("main", "登录聊天服务器成功！");
                loadUserOrders();
            }

            @Override
            public void onProgress(int progress, String status) {
                Log.e("progress", "Pro");
            }

            @Override
            public void onError(int code, String message) {
                Log.d("main", "登录聊天服务器失败！");
                Log.e("error",message);
                // Chat login errors go through the handler as code 3, which hides the loading view
                // and unlocks the inputs.
                messageHandler.sendEmptyMessage(3);
            }
        });
    }


    /**
     * Keeps the server's password-error text in errorMessage, then posts handler code 1 to show
     * that text as a toast.
     */
    private ApiCallbacks.PasswordErrorListener pwdErrorListener = new ApiCallbacks.PasswordErrorListener() {
        @Override
        public void onValue(String body) {
            Log.e("pwderror",body);
            errorMessage=body;
            messageHandler.sendEmptyMessage(1);
        }
    };

    /**
     * Transport failures from the app server login. After a detach it returns before touching any
     * view.
     */
    private ErrorListener volleyErrorListener = new ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (getActivity() == null || !isAdded()) {
                return;
            }
            loadingView.hide();
            enableInputs();
            // The generic http_error toast appears only while errorMessage is empty. errorMessage
            // is assigned only by pwdErrorListener, so after a password error has been recorded
            // this branch shows no toast.
            if (errorMessage.equals("")) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.http_error), Toast.LENGTH_LONG).show();
                Log.e("volley",volleyError.toString());
            }
        }
    };
    /**
     * Starts empty; read by handler code 1 and by volleyErrorListener.
     */
    private String errorMessage="";

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("SplashFragment", "onRequestPermissioinResult");
        // Request code 10 matches the code used by both permission requests in
        // checkPhonePermission.
        switch (requestCode) {
            case 10: {
                // A granted result shows the phone_state_permission_not_granted dialog; any other
                // result opens LoginMyActivity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(getString(R.string.phone_state_permission_not_granted)).show();
                } else {
                    Intent intent = new Intent(getActivity(), LoginMyActivity.class);
                    getActivity().startActivity(intent);
                }
                return;
            }
        }
    }
    /**
     * Checks READ_PHONE_STATE. If it is granted, MainActivity starts; if not, a request is made,
     * with an explanation dialog first when the system asks for a rationale.
     */
    private void checkPhonePermission() {
        Log.d("SplashFragment", "checkPermission");
        // 判断此次权限是否已经授权
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // 判断是否需要 向用户解释，为什么要申请该权限
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.phone_state_permission_not_granted))
                        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This request goes through ActivityCompat on the activity. The
                                // direct requestPermissions call below is made on the fragment,
                                // which delivers its result to this fragment's
                                // onRequestPermissionsResult.
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{Manifest.permission.READ_PHONE_STATE},
                                        10);
                            }
                        })
                        .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Choosing cancel in the explanation dialog closes the host
                                // activity.
                                getActivity().finish();
                            }
                        }).show();
            } else {
                Log.d("SplashFragment", "requestPermissions");
                // 申请权限
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                        10);
            }
        } else {
           Intent intent = new Intent(getActivity(), MainActivity.class);
           getActivity().startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计相关
        MobclickAgent.onPageStart("LoginFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the "LoginFragment" page that onResume opened.
        MobclickAgent.onPageEnd("LoginFragment");
    }
}
