/*
 * Runs the splash screen's startup sequence: on API 23 and up it first obtains phone-state
 * permission, then builds a device token from hardware identifiers, asks the server whether an app
 * update exists, and finally routes to the guide screen, the login screen or an automatic login.
 * The automatic login is a strict chain of the app server (Volley), the Umeng community account,
 * the Hyphenate chat client and the order list, and each stage starts the next only from its
 * success callback. Most failures end on LoginMyActivity. State is shared through fields such as
 * cachedUserInfo, serverUserInfo, errorMessage and latestUpdate, and through CacheStore keys
 * "COME", "login_id", "userinfo" and "apkCodeIgnore". The final move to MainActivity goes through
 * the handler's message 2.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.bratetor.zhongyujiaoyu.ApiClient;
import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.WhiteDoc;
import com.bratetor.zhongyujiaoyu.activity.GuideActivity;
import com.bratetor.zhongyujiaoyu.activity.LoginMyActivity;
import com.bratetor.zhongyujiaoyu.activity.MainActivity;
import com.bratetor.zhongyujiaoyu.callback.ImageCallback;
import com.bratetor.zhongyujiaoyu.callback.TypedCallback;
import com.bratetor.zhongyujiaoyu.chat.CacheStore;
import com.bratetor.zhongyujiaoyu.chat.ChatHelper;
import com.bratetor.zhongyujiaoyu.chat.ImageListeners;
import com.bratetor.zhongyujiaoyu.chat.ToastUtil;
import com.bratetor.zhongyujiaoyu.constant.AccountConfig;
import com.bratetor.zhongyujiaoyu.constant.AppConfig;
import com.bratetor.zhongyujiaoyu.model.CheckUpdate;
import com.bratetor.zhongyujiaoyu.model.MyCommUser;
import com.bratetor.zhongyujiaoyu.model.OrderInfo;
import com.bratetor.zhongyujiaoyu.model.OrderingInfo;
import com.bratetor.zhongyujiaoyu.model.Result;
import com.bratetor.zhongyujiaoyu.model.UserInfo;
import com.bratetor.zhongyujiaoyu.network.ApiCallbacks;
import com.bratetor.zhongyujiaoyu.service.DownLoadService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.uitls.JsonObjectUtils;
import com.umeng.comm.core.utils.CommonUtils;

/**
 * 引导页
 */

public class SplashMyFragment extends BaseMyFragment {
    private final String TAG = "SplashFragment";
    /**
     * Request code the version dialogs report their choice under; onActivityResult ignores results
     * carrying any other code.
     */
    private static final int dialogRequestCode = 2;
    /**
     * Assigned in onCreateView before any other method here runs, so every callback below can read
     * it.
     */
    private CacheStore prefs;
    /**
     * Bound to the looper of the thread that creates the fragment, so messages and runnables sent
     * from network and chat callbacks run there. Message 1 shows errorMessage and returns to
     * login; message 2 completes a successful login.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // errorMessage was stored by passwordErrorListener just before it sent this
                    // message.
                    ToastUtil.showText(getActivity(), errorMessage);
                    Intent intent = new Intent(getActivity(), LoginMyActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                    break;
                case 2:
                    // login_id "1" is what routeAfterCheck checks on a later launch to log in
                    // automatically without the login screen.
                    prefs.saveString("login_id", "1");
                    // Loads the Umeng avatar before leaving; both callbacks below open
                    // MainActivity with the same steps, and the first also keeps the bitmap as
                    // AccountConfig.cachedAvatar.
                    WhiteDoc.getInstance()
                            .getImageLoader()
                            .get(AppConfig.currentUser.iconUrl,
                                    ImageListeners.createLogCallbackListener(AppConfig.currentUser.iconUrl, new ImageCallback() {
                                        @Override
                                        public void onImageLoaded(String url, Bitmap bitmap) {
                                            AccountConfig.cachedAvatar = bitmap;
                                            // The image load is asynchronous, so the fragment may
                                            // already be detached; the guard avoids using a null
                                            // activity.
                                            if (getActivity() != null && isAdded()) {
                                                Toast.makeText(getActivity(), getActivity().getString(R.string.login_suc), Toast.LENGTH_LONG).show();
                                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                                getActivity().startActivity(intent);
                                                getActivity().finish();
                                            }


                                        }

                                        @Override
                                        public void onComplete() {
                                            if (getActivity() != null && isAdded()) {
                                                Toast.makeText(getActivity(), getActivity().getString(R.string.login_suc), Toast.LENGTH_LONG).show();
                                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                                getActivity().startActivity(intent);
                                                getActivity().finish();
                                            }
                                        }
                                    }));
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Profile returned by the server login, with the stored phone and password copied in; it is
     * saved as "userinfo" only after the order list loads.
     */
    UserInfo serverUserInfo;
    /////友盟
    CommUser loginUser = new CommUser();
    /**
     * The Umeng user being renamed in updateUmengProfile; afterwards it is only used for logging.
     */
    CommUser commUser;
    /**
     * Stays empty unless the server reports a password error; volleyErrorListener checks it so a
     * password failure is not also shown as the generic network error.
     */
    private String errorMessage = "";
    /**
     * Passed to both server requests; it only records the message and sends message 1, so the
     * toast and redirect run through the handler.
     */
    private ApiCallbacks.PasswordErrorListener passwordErrorListener = new ApiCallbacks.PasswordErrorListener() {
        @Override
        public void onValue(String error) {
            Log.e("pwderror", error);
            errorMessage = error;
            handler.sendEmptyMessage(1);
        }
    };
    /**
     * Shared by the login and version-check requests, so any Volley failure, including one during
     * the update check, ends on the login screen.
     */
    private ErrorListener volleyErrorListener = new ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (getActivity() != null && isAdded()) {
                if (errorMessage.equals("")) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.http_error), Toast.LENGTH_LONG).show();
                    Log.e("volley", error.toString());
                }
                Intent intent = new Intent(getActivity(), LoginMyActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        prefs = CacheStore.getInstance();
        // Runtime permissions exist from API 23; on older versions READ_PHONE_STATE is granted at
        // install, so the device id is read at once.
        if (Build.VERSION.SDK_INT >= 23) {
            Log.e("sdk", "sdk");
            checkPhonePermission();
        } else {
            collectDeviceId();
        }
        return view;
    }

    /**
     * Credentials stored by the last login, read by routeAfterCheck; every login stage uses its
     * phone and password, so it must be set before loginToServer runs.
     */
    private UserInfo cachedUserInfo;

    /**
     * Second stage: logs into Umeng with the phone as both name and id. On code 0 the last six
     * characters of the returned nickname are compared with the Base62 form of the phone; on a
     * mismatch the profile is renamed first and the chat login follows the update, otherwise the
     * user is cached at once and the chat login starts.
     */
    private void loginUmeng() {
        loginUser.name = cachedUserInfo.getPhone();
        loginUser.id = cachedUserInfo.getPhone();
//调用第三方帐号登陆的方法
        WhiteDoc.getInstance().getCommunitySDK().loginToUmengServerBySelfAccount(getActivity(), loginUser, new LoginListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int stCode, CommUser userInfo) {
                // Any non-zero status skips the nickname check and returns to the login screen.
                if (stCode == 0) {
                    /**
                     * 登录成功,将第三方用户信息和友盟API返回用户信息存储
                     */
                    Log.e("cmlogin is suc", String.valueOf(userInfo));
                    //userInfo.name末尾6位与encodeBase62(cachedUserInfo.getPhone())不一致时更新昵称
                    if (!userInfo.name.substring(userInfo.name.length() - 6, userInfo.name.length())
                            .equals(ChatHelper.encodeBase62(cachedUserInfo.getPhone()))) {
                        Log.e("gotoresgisterCm", "yyyy");
                        Log.e("name1", userInfo.name.substring(userInfo.name.length() - 6, userInfo.name.length()));
                        Log.e("name2", ChatHelper.encodeBase62(cachedUserInfo.getPhone()));
                        updateUmengProfile(userInfo);
                    } else {
                        // Copies only the fields that are set: a negative age and null name, icon
                        // or gender are left out of the object stored as "cm_userinfo".
                        MyCommUser user = new MyCommUser();
                        if (userInfo.age >= 0)
                            user.setAge(userInfo.age);
                        if (userInfo.name != null)
                            user.setName(userInfo.name);
                        if (userInfo.iconUrl != null)
                            user.setIconUrl(userInfo.iconUrl);
                        if (userInfo.gender != null)
                            user.setGender(userInfo.gender);
                        // Handler message 2 later reads iconUrl from this user to fetch the
                        // avatar.
                        AppConfig.currentUser = userInfo;
                        Log.e("commUser", userInfo.toString());
                        prefs.saveObject(getActivity(), "cm_userinfo", user);
                        //登录环信
                        loginHyphenate();
                    }
                } else {
                    if (getActivity() != null && isAdded()) {
                        ToastUtil.showText(getActivity(), getString(R.string.user_error));
                        Intent intent = new Intent(getActivity(), LoginMyActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                }
            }
        });

    }

    /**
     * Builds the new nickname from the first two and last four characters of the current name with
     * "XX" between them and the encoded phone appended, e.g. "abcdefgh" becomes "abXXefgh"
     * followed by the code. The caller already took the last six characters, so the name has at
     * least six and both substrings are in range.
     */
    private void updateUmengProfile(CommUser userInfo) {
        String nameStart = userInfo.name.substring(0, 2);
        String nameEnd = userInfo.name.substring(userInfo.name.length() - 4);
        ChatHelper helper = ChatHelper.getInstance();
        String userName = nameStart + "XX" + nameEnd + helper.encodeBase62(cachedUserInfo.getPhone());
        userInfo.name = userName;
        commUser = userInfo;
        WhiteDoc.getInstance().getCommunitySDK().updateUserProfile(userInfo, new Listeners.CommListener() {
            @Override
            public void onComplete(Object response) {
                handleUpdateResponse((Response) response);
            }

            @Override
            public void onStart() {

            }

            // errCode 0 means success: the user is rebuilt from the response JSON, cached exactly
            // as in loginUmeng and the chat login starts. Any other code only shows a toast, so
            // the chain stops here and the splash screen stays open.
            public void handleUpdateResponse(Response response) {
                if (response.errCode == 0) {
                    Log.e("update_users", "suc");
                    CommUser user = JsonObjectUtils.jsonToCommUser(response.mJsonObject);
                    MyCommUser myUser = new MyCommUser();
                    if (user.age >= 0)
                        myUser.setAge(user.age);
                    if (user.name != null)
                        myUser.setName(user.name);
                    if (user.iconUrl != null)
                        myUser.setIconUrl(user.iconUrl);
                    if (user.gender != null)
                        myUser.setGender(user.gender);
                    AppConfig.currentUser = user;
                    Log.e("commUser", commUser.toString());
                    prefs.saveObject(getActivity(), "cm_userinfo", myUser);
                    //登录环信
                    loginHyphenate();
                } else {
                    Log.e("update_users", "error");
                    ToastUtil.showText(getActivity(), getString(R.string.http_error));
                }
            }
        });
    }

    /**
     * First stage of the automatic login. It sends the stored phone, password and
     * AppConfig.deviceToken, so collectDeviceId must already have run, which holds because the
     * update check that leads here starts there. Result code 200 continues to loginUmeng; any
     * other code returns to the login screen.
     */
    private void loginToServer() {
        Listener userListener = new Listener<Result>() {
            @Override
            public void onResponse(Result result) {
                if (result.getResultcode() == 200) {
                    serverUserInfo = result.getResult();
                    // The stored phone and password are copied in so the object saved as
                    // "userinfo" later still holds the credentials the next launch logs in with.
                    serverUserInfo.setPhone(cachedUserInfo.getPhone());
                    serverUserInfo.setPwd(cachedUserInfo.getPwd());
                    loginUmeng();

                } else {
                    if (getActivity() != null && isAdded()) {
                        ToastUtil.showText(getActivity(), getString(R.string.user_error));
                        Intent intent = new Intent(getActivity(), LoginMyActivity.class);
                        getActivity().startActivity(intent);
                        getActivity().finish();
                    }
                }
            }
        };
        ApiClient.getInstance().getApi().login("SplashFragment", cachedUserInfo.getPhone(), cachedUserInfo.getPwd(), AppConfig.deviceToken, userListener, volleyErrorListener, passwordErrorListener);
    }


    /**
     * When READ_PHONE_STATE is already granted it goes straight to collectDeviceId; otherwise it
     * requests it with code 10, first showing an explanation dialog when the system asks for a
     * rationale. Cancel opens the login screen without finishing this activity.
     */
    private void checkPhonePermission() {
        Log.d("RegisterNextFragment", "checkPermission");
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {

                new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.phone_state_permission_not_granted))
                        .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                                        10);
                            }
                        })
                        .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(getActivity(), LoginMyActivity.class);
                                getActivity().startActivity(intent);
                            }
                        })
                        .show();
            } else {
                Log.d("RegisterNextFragment", "requestPermissions");
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                        10);

            }
        } else {
            collectDeviceId();
        }
    }

    /**
     * Concatenates IMEI, Android ID, Wi-Fi MAC, Bluetooth MAC and a digit string into
     * AppConfig.deviceToken, then starts the update check. This is the only caller of
     * checkAppUpdate, so nothing after the splash runs until the token exists.
     */
    private void collectDeviceId() {
        //IMEI是设备的唯一标识
        TelephonyManager tm = (TelephonyManager) AppConfig.appContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Each source falls back to an empty string when its service or adapter is missing, so the
        // token is still built, only shorter.
        String imei = "";
        if (tm != null)
            imei = tm.getDeviceId();
        //其他相关信息，也是唯一标识
        String androidId = "";
        if (Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID) != null)
            androidId = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);

        String wifiMac = "";
        WifiManager wm = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        if (wm != null)
            wifiMac = wm.getConnectionInfo().getMacAddress();

        String bluetoothMac = "";
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null)
            bluetoothMac = bluetoothAdapter.getAddress();

        // A fixed "35" followed by thirteen digits, each one Build field's length mod 10; e.g. a
        // 12-character BOARD adds 2 and a 7-character MODEL adds 7, so the string is always 15
        // characters.
        String buildId;
        //综合手机信息的其他码生成的唯一编码
        buildId = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) +
                (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) +
                (Build.TYPE.length() % 10) + (Build.USER.length() % 10);

        AppConfig.deviceToken = imei + androidId + wifiMac + bluetoothMac + buildId;
        checkAppUpdate();
        Log.e("--did--", AppConfig.deviceToken);
    }

    /**
     * Only code 10 from checkPhonePermission is handled. An empty grant array, as when the request
     * is interrupted, counts as denial and opens the login screen without finishing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("SplashFragment", "onRequestPermissioinResult");

        switch (requestCode) {
            case 10: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    collectDeviceId();
                } else {
                    Intent intent = new Intent(getActivity(), LoginMyActivity.class);
                    getActivity().startActivity(intent);
                }
                return;
            }

        }
    }

    /**
     * Third stage: logs the chat client in with the stored phone and password. On success it loads
     * groups and conversations, marks the login and continues to loadOrderInfo directly; on error
     * it posts its UI work through handler and returns to the login screen.
     */
    private void loginHyphenate() {
        EMClient.getInstance().login(cachedUserInfo.getPhone(), cachedUserInfo.getPwd(), new EMCallBack() {
            /**
             * 登陆成功的回调
             */
            @Override
            public void onSuccess() {
                // 加载所有会话到内存
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();
                // 登陆成功，跳转界面
                Log.d("main", "登录聊天服务器成功！");
                //保存已登录状态
                CommonUtils.isLogin(getActivity());

                // Last stage; when the orders load, handler message 2 opens MainActivity.
                loadOrderInfo();

            }

            /**
             * 登陆错误的回调
             */
            @Override
            public void onError(int i, final String s) {
                Log.d("main", "登录聊天服务器失败！");
                Log.e("error", s);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null && isAdded()) {
                            ToastUtil.showText(getActivity(), getActivity().getString(R.string.http_error));
                            Intent intent = new Intent(getActivity(), LoginMyActivity.class);
                            getActivity().startActivity(intent);
                            getActivity().finish();
                        }
                    }
                });
            }

            /**
             * 登陆过程中的回调
             */
            @Override
            public void onProgress(int i, String s) {
                Log.e("progress", "Pro");
            }
        });
    }

    /**
     * Result code 200 fills ChatHelper's order map keyed by username, where a later order for the
     * same username replaces an earlier one, then saves serverUserInfo as "userinfo", sets
     * login_id and sends message 2. Any other code goes through onMessage, which shows the network
     * error and returns to login.
     */
    private void loadOrderInfo() {
        ChatHelper.getInstance().loadOrdering(cachedUserInfo.getPhone(), new TypedCallback<OrderingInfo>() {
            @Override
            public void onValue(OrderingInfo bean) {
                if (bean.getResultcode() == 200) {
                    if (bean.getResult().size() > 0) {
                        for (OrderInfo orderInfo : bean.getResult()) {
                            ChatHelper.getInstance().getOrderInfoMap().put(orderInfo.getUsername(), orderInfo);
                        }
                    }
                    prefs.saveObject(getActivity(), "userinfo", serverUserInfo);
                    prefs.saveString("login_id", "1");
                    handler.sendEmptyMessage(2);
                } else {
                    onMessage(String.valueOf(bean.getResultcode()));
                }
            }

            @Override
            public void onMessage(String s) {
                if (getActivity() != null && isAdded()) {
                    ToastUtil.showText(getActivity(), getString(R.string.http_error));
                    Intent intent = new Intent(getActivity(), LoginMyActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so the analytics page time covers only the span in which the
        // fragment is resumed.
        MobclickAgent.onPageStart("SplashMyFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashMyFragment");
    }

    /**
     * Installed version code; stays 0 if the package lookup fails, and that 0 is what checkVersion
     * receives.
     */
    private int versionCode;
    private String apkUrl;
    /**
     * Last version-check response, kept so onActivityResult can record which version the user
     * chose to ignore.
     */
    private CheckUpdate latestUpdate;

    /**
     * The order of checks decides the outcome: a server version equal to the ignored one routes on
     * before the minimum is looked at. E.g. installed 5, mincode 6, versioncode 7: with 7 ignored
     * the app routes on, otherwise the forced dialog opens; with mincode 4 the optional dialog
     * opens instead.
     */
    private void checkAppUpdate() {
        PackageManager pm = getActivity().getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Listener updateListener = new Listener<CheckUpdate>() {
            @Override
            public void onResponse(CheckUpdate checkUpdate) {
                // The response may arrive after the fragment has left its activity; then nothing
                // happens, including no routing.
                if (getActivity() != null) {
                    latestUpdate = checkUpdate;
                    if (checkUpdate.getResultcode() == 200) {
                        Log.e(TAG, "new version");
                        apkUrl = checkUpdate.getUrl();
                        int CodeIgnore = prefs.getInt("apkCodeIgnore");

                        if (checkUpdate.getVersioncode() == CodeIgnore) {
                            routeAfterCheck();
                        } else if (Integer.valueOf(checkUpdate.getMincode()) > versionCode) {
                            showMustUpdateDialog(checkUpdate);
                        } else if (Integer.valueOf(checkUpdate.getVersioncode()) > versionCode) {
                            showOptionalUpdateDialog(checkUpdate);
                        } else {
                            routeAfterCheck();
                        }
                    } else {
                        routeAfterCheck();
                    }
                }
            }
        };
        ApiClient.getInstance().getApi().checkVersion(versionCode, updateListener, volleyErrorListener, passwordErrorListener);
    }

    /**
     * Non-cancelable dialog that targets this fragment with dialogRequestCode, so the choice
     * arrives in onActivityResult. commitAllowingStateLoss lets it be added even after the
     * activity has saved its state, which a late network response can cause.
     */
    private void showMustUpdateDialog(CheckUpdate checkUpdate) {
        VersionDialogMustFragment dialog = VersionDialogMustFragment.newInstance(String.format(getString(R.string.title_newversion), checkUpdate.getVersionname()),
                checkUpdate.getRemark(),
                true);
        dialog.setTargetFragment(this, dialogRequestCode);
        dialog.setCancelable(false);
        FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
        trans.add(dialog, "VersionDialogMustFragment.ALERTDIALOG");
        trans.commitAllowingStateLoss();
    }

    /**
     * Wired like the forced dialog but with another dialog class and tag; its result can be OK,
     * cancel, or cancel with ignore-next-time.
     */
    private void showOptionalUpdateDialog(CheckUpdate checkUpdate) {
        VersionDialogFragment dialog = VersionDialogFragment.newInstance(String.format(getString(R.string.title_newversion), checkUpdate.getVersionname()),
                checkUpdate.getRemark(),
                true);
        dialog.setTargetFragment(SplashMyFragment.this, dialogRequestCode);
        dialog.setCancelable(false);
        FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
        trans.add(dialog, "VersionDialog.ALERTDIALOG");
        trans.commitAllowingStateLoss();
    }

    /**
     * "COME" other than "1" opens GuideActivity. With "COME" "1" and login_id "1" it reads the
     * stored UserInfo, uses its phone as AppConfig.authToken and starts loginToServer; otherwise
     * the login screen opens.
     */
    private void routeAfterCheck() {
        if (prefs.getString("COME").equals("1")) {
            if (prefs.getString("login_id").equals("1")) {
                cachedUserInfo = (UserInfo) prefs.readObject(getActivity(), "userinfo");
                AppConfig.authToken = cachedUserInfo.getPhone();
                Log.e("user-phone", cachedUserInfo.getPhone());
                //先去服务器登录,拿到phone和pwd再用phone和pwd去登录友盟和环信
                loginToServer();
            } else {
                Intent intent = new Intent(getActivity(), LoginMyActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();
            }

        } else {
            startActivity(new Intent(getActivity(), GuideActivity.class));
            getActivity().finish();
        }
    }

    private void startDownloadService() {
        Intent intent = new Intent(getActivity(), DownLoadService.class);
        // apkUrl was set by the version check, so this only has a value after a response with
        // result code 200.
        intent.putExtra("apkUrl", apkUrl);
        getActivity().startService(intent);
    }

    /**
     * RESULT_UPDATE starts the download and finishes the activity without routing. Any other
     * button routes on, first downloading when it is OK, or storing the offered version code as
     * "apkCodeIgnore" when ignore-next-time is ticked, which makes checkAppUpdate skip that
     * version next time. A missing button extra reads as cancel.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == dialogRequestCode) {
            int buttonTag = data.getIntExtra("VersionDialog.RESULT",
                    android.R.string.cancel);
            boolean ignoreNextTime = data.getBooleanExtra("VersionDialog.IGNORE",
                    false);
            if (buttonTag == VersionDialogMustFragment.RESULT_UPDATE) {
                startDownloadService();
                getActivity().finish();
            } else {
                if (buttonTag == android.R.string.ok) {
                    startDownloadService();
                } else if (ignoreNextTime) {
                    if (null != latestUpdate) {
                        prefs.putInt("apkCodeIgnore", latestUpdate.getVersioncode());
                    }
                }
                routeAfterCheck();
            }
        }

    }
}
