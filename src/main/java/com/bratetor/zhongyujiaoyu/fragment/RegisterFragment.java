/*
 * Runs the first registration step, where the user enters a phone number, a verification code and
 * a password twice, and accepts the terms. The code button requests a verification code through
 * ApiClient; on a 200 reply it disables itself and starts a 60-second countdown driven by
 * countdownHandler. Submit validates the fields in a fixed order, logs the phone number into the
 * community SDK as its own account, stores the returned id in userId, and only then calls the
 * register API. On success it opens the next registration screen with the phone number and closes
 * this one. API errors arrive either through pwdErrorCallback, which toasts the server text via
 * mainHandler, or through volleyErrorListener.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bratetor.zhongyujiaoyu.ApiClient;
import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.WhiteDoc;
import com.bratetor.zhongyujiaoyu.activity.RegisterNextMyActivity;
import com.bratetor.zhongyujiaoyu.activity.StatementMyActivity;
import com.bratetor.zhongyujiaoyu.constant.AppConfig;
import com.bratetor.zhongyujiaoyu.chat.ImUserProfileHelper;
import com.bratetor.zhongyujiaoyu.chat.ToastUtil;
import com.bratetor.zhongyujiaoyu.chat.Validator;
import com.bratetor.zhongyujiaoyu.network.ApiCallbacks;
import com.bratetor.zhongyujiaoyu.model.CodeResult;
import com.bratetor.zhongyujiaoyu.model.TestModel;
import com.bratetor.zhongyujiaoyu.widget.LoadingView;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.login.LoginListener;

public class RegisterFragment extends Fragment {
    /**
     * Terms-accepted flag toggled by the tick button. The submit button is clickable only while it
     * is true, and submit checks it again before logging in.
     */
    private Boolean agreed=false;
    private Button agreeButton;
    private Button submitButton;
    private Button lastButton;
    private EditText phoneEdit;
    private EditText pwdEdit;
    private EditText codeEdit;
    private EditText orPwdEdit;
    private Button codeButton;
    private TextView stateText;
    /**
     * Community user id from the SDK login. It starts empty and is sent with the register request.
     */
    private String userId = "";
    private Activity activity;
    private LoadingView mLoadingView;
    private RelativeLayout mRlMain;
    /**
     * Seconds left on the resend countdown. It is reset to 60 when it runs out or when a message
     * other than 1 arrives.
     */
    private int countdown=60;
    private boolean sending=false;

    /**
     * Message 1 hides the spinner and toasts errorMessage. Routing this through a message lets
     * pwdErrorCallback trigger the UI work without touching views itself.
     */
    Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mLoadingView.hide();
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Drives the resend countdown by re-sending message 1 to itself once per second until the
     * count reaches zero.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                // Trace: the first message shows "60" plus the seconds label and the count drops
                // to 59. After "1" is shown the count is 0, and the next message restores the tips
                // text, re-enables the button and resets the count to 60.
                if (countdown > 0) {
                    // getString needs an attached fragment. When the fragment is detached, nothing
                    // is rescheduled, so the chain stops and countdown keeps its current value.
                    if (activity != null && isAdded()) {
                        codeButton.setText((countdown) + getString(R.string.seconds));
                        countdown--;
                        countdownHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                } else {
                    if (activity != null && isAdded()) {
                        codeButton.setText(getString(R.string.tips));
                        codeButton.setEnabled(true);
                        countdown=60;
                    }
                }
            } else {
                // Any other message code only resets the counter and leaves the button alone.
                countdown=60;
            }
        }
    };

    /**
     * Last server error text, set only by pwdErrorCallback. Once it is non-empty,
     * volleyErrorListener skips its generic network-error toast, so a specific server message is
     * not followed by a second toast.
     */
    private String errorMessage="";

    private ApiCallbacks.PasswordErrorListener pwdErrorCallback = new ApiCallbacks.PasswordErrorListener() {
        @Override
        public void onValue(String error) {
            Log.e("pwderror",error);
            errorMessage = error;
            mainHandler.sendEmptyMessage(1);
        }
    };

    private Response.ErrorListener volleyErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Skips all UI work when the fragment is no longer attached, because the error may
            // arrive after the user has left the screen.
            if (getActivity() != null && isAdded()) {
                mLoadingView.hide();
                if (errorMessage.equals("")) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.http_error), Toast.LENGTH_LONG).show();
                    Log.e("volley", error.toString());
                }
            }
        }
    };
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_register_one,container,false);
        initViews(view);
        initListeners();
        // Captured after the views are set up. The countdown handler checks this field before
        // updating the button.
        activity = getActivity();
        return view;
    }

    private void initViews(View view) {
        mRlMain = (RelativeLayout) view.findViewById(R.id.rr_main);
        // The loading overlay is attached to the main layout and hidden until a network action
        // starts.
        mLoadingView = new LoadingView(mRlMain, getActivity(), getString(R.string.dialog_wait), false);
        mLoadingView.hide();
        agreeButton=(Button)view.findViewById(R.id.btn_duihao);
        submitButton=(Button)view.findViewById(R.id.btn_improve);
        lastButton=(Button)view.findViewById(R.id.btn_last);
        phoneEdit=(EditText)view.findViewById(R.id.ed_phone);
        pwdEdit=(EditText)view.findViewById(R.id.ed_pwd);
        codeEdit=(EditText)view.findViewById(R.id.ed_code);
        orPwdEdit=(EditText)view.findViewById(R.id.ed_orpwd);
        codeButton=(Button)view.findViewById(R.id.btn_code);
        // Submit starts disabled with the grey background, and only the tick button toggles it.
        submitButton.setClickable(false);
        submitButton.setBackgroundResource(R.drawable.btn_false);

        stateText = (TextView) view.findViewById(R.id.state);
    }

    private void initListeners() {
        // Each view gets its own stateless ClickHandler, so all of them behave the same and
        // dispatch on the view id.
        agreeButton.setOnClickListener(new ClickHandler());
        submitButton.setOnClickListener(new ClickHandler());
        codeButton.setOnClickListener(new ClickHandler());
        lastButton.setOnClickListener(new ClickHandler());
        stateText.setOnClickListener(new ClickHandler());
    }

    /**
     * Called only from the SDK login success path, after userId has been set. It sends the phone,
     * password, device token, code and userId.
     */
    private void registerUser() {
        Log.e("phone",phoneEdit.getText().toString());
        Log.e("udid",AppConfig.deviceToken);
        Log.e("code",codeEdit.getText().toString());
        Log.e("umid",userId);
        Response.Listener<TestModel> listener = new Response.Listener<TestModel>() {
            @Override
            public void onResponse(TestModel response) {
                Log.e("response",String.valueOf(response));
                mLoadingView.hide();
                // A result code of 200 counts as success, and the spinner is hidden on either
                // outcome. The phone is read from the field again here, so the next screen gets
                // the number as it currently stands.
                if (response.getResultcode() == 200) {
                    ToastUtil.showText(getActivity(), getString(R.string.register_suc));
                    Intent intent=new Intent(getActivity(),RegisterNextMyActivity.class);
                    intent.putExtra("user_phone",phoneEdit.getText().toString());
                    getActivity().startActivity(intent);
                    getActivity().finish();
                } else {
                    ToastUtil.showText(getActivity(), getString(R.string.user_register_error));
                }
            }
        };
        ApiClient.getInstance().getApi().register(phoneEdit.getText().toString(), pwdEdit.getText().toString(),
                AppConfig.deviceToken, codeEdit.getText().toString(), userId, listener, volleyErrorListener, pwdErrorCallback);
    }

    /**
     * Sends whatever the phone field holds, together with the device token. The phone is not
     * validated on this path.
     */
    private void requestVerificationCode() {

        Response.Listener<CodeResult> listener = new Response.Listener<CodeResult>() {
            @Override
            public void onResponse(CodeResult response) {
                mLoadingView.hide();
                // For any code other than 200 the spinner is hidden, nothing else happens, and the
                // button stays enabled.
                if (response.getCode() == 200) {
                    ToastUtil.showText(getActivity(), getString(R.string.log_text));
                    codeButton.setEnabled(false);
                    // The first tick comes one second later and shows the full 60.
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                    Log.e("RegisterFragment","suc");
                }
            }
        };
        ApiClient.getInstance().getApi().requestCode(phoneEdit.getText().toString(), AppConfig.deviceToken,listener, volleyErrorListener, pwdErrorCallback);
    }

    /**
     * The phone number serves as both the name and the id of the community account.
     */
    private void loginUmeng() {
        final CommUser commUser = new CommUser();
        commUser.name = phoneEdit.getText().toString();
        commUser.id = phoneEdit.getText().toString();
        WhiteDoc.getInstance().getCommunitySDK().loginToUmengServerBySelfAccount(getActivity(), commUser, new LoginListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(int stCode, CommUser commUser) {
                // A status of 0 means success. The id returned by the SDK replaces userId before
                // registerUser reads it, so the log line above still prints the previous value.
                if (stCode == 0) {
                    Log.e("longingCmServer","suc");
                    Log.e("umid",userId);
                    userId = commUser.id;
                    registerUser();
                } else {
                    mLoadingView.hide();
                    Toast.makeText(getActivity(), getActivity().getString(R.string.http_error), Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Shared click dispatcher for the tick, submit, back, code and statement views.
     */
    private class ClickHandler implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_duihao:
                    // Each tap flips the flag. Both the submit button's clickability and its
                    // background follow the new value, and so does the tick icon.
                    agreed=!agreed;
                    if(agreed){
                        submitButton.setClickable(true);
                        submitButton.setBackgroundResource(R.drawable.btn_backgroud);
                        agreeButton.setBackgroundResource(R.drawable.login_select);
                    }else {
                        submitButton.setClickable(false);
                        submitButton.setBackgroundResource(R.drawable.btn_false);
                        agreeButton.setBackgroundResource(R.drawable.login_false);
                    }
                    break;
                case R.id.btn_improve:
                    // Checks run in a fixed order and only the first failure is toasted: phone
                    // present, phone format, code present, password present, password format,
                    // confirmation present, passwords equal, terms accepted. For example, a valid
                    // phone with an empty code shows only the code-empty message. The format
                    // checks use trimmed text, but the equality check compares the untrimmed text.
                    if (!TextUtils.isEmpty(phoneEdit.getText())) {
                        if (ImUserProfileHelper.isValidPhone(phoneEdit.getText().toString().trim())) {
                            if (!TextUtils.isEmpty(codeEdit.getText())) {
                                if (!TextUtils.isEmpty(pwdEdit.getText())) {
                                    if (Validator.isPassword(pwdEdit.getText().toString().trim())) {
                                        if (!TextUtils.isEmpty(orPwdEdit.getText())) {
                                            if (pwdEdit.getText().toString().equals(orPwdEdit.getText().toString())) {
                                                if (agreed) {
                                                    mLoadingView.show();
                                                    // The phone number is stored as the global auth
                                                    // token before the login chain begins.
                                                    AppConfig.authToken = phoneEdit.getText().toString();
                                                    // The spinner stays visible until the login fails or
                                                    // the register request answers, because loginUmeng
                                                    // continues into registerUser on success.
                                                    loginUmeng();
                                                } else {
                                                    ToastUtil.showText(getActivity(), getString(R.string.agree_deal));
                                                }
                                            } else {
                                                ToastUtil.showText(getActivity(), getString(R.string.not_sim));
                                            }
                                        } else {
                                            ToastUtil.showText(getActivity(), getString(R.string.orpwd_empty));
                                        }
                                    } else {
                                        ToastUtil.showText(getActivity(), getString(R.string.orpwd_format));
                                    }
                                } else {
                                    ToastUtil.showText(getActivity(), getString(R.string.pwd_empty));
                                }
                            } else {
                                ToastUtil.showText(getActivity(), getString(R.string.code_empty));
                            }
                        } else {
                            ToastUtil.showText(getActivity(), getString(R.string.phone_right));
                        }
                    } else {
                        ToastUtil.showText(getActivity(), getString(R.string.phone_empty));
                    }
                    break;
                case R.id.btn_last:
                    // The back button closes the hosting activity.
                    getActivity().finish();
                    break;
                case R.id.btn_code:
                    // The spinner is shown before the request, and the response and error paths
                    // are what hide it.
                    mLoadingView.show();
                    requestVerificationCode();
                    break;
                case R.id.state:
                    // The statement link opens the statement screen on top of this one without
                    // closing it.
                    Intent intents=new Intent(getActivity(),StatementMyActivity.class);
                    getActivity().startActivity(intents);
                    break;

            }
        }
    }
}
