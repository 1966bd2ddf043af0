/*
 * Password reset screen: the user requests a verification code for a phone number, then submits
 * the code with a new password entered twice. onClick validates the inputs and calls requestCode
 * or changePassword. Each of these shows the loading view and sends a request through ApiClient
 * with shared error listeners. A successful code request starts countdownHandler, which updates
 * the get-code button once a second for 60 seconds before re-enabling it. Server error text
 * arrives through codeErrorListener, is stored in errorMessage, is shown via uiHandler, and
 * suppresses the generic network-error toast.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.app.Activity;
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
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bratetor.zhongyujiaoyu.ApiClient;
import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.constant.AppConfig;
import com.bratetor.zhongyujiaoyu.chat.CacheStore;
import com.bratetor.zhongyujiaoyu.chat.ImUserProfileHelper;
import com.bratetor.zhongyujiaoyu.chat.ToastUtil;
import com.bratetor.zhongyujiaoyu.chat.Validator;
import com.bratetor.zhongyujiaoyu.network.ApiCallbacks;
import com.bratetor.zhongyujiaoyu.model.ChangeResult;
import com.bratetor.zhongyujiaoyu.model.CodeResult;
import com.bratetor.zhongyujiaoyu.widget.LoadingView;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

//忘记密码
public class ChangePwdFragment extends Fragment implements View.OnClickListener
{

    //倒计时秒数
    private int countdown = 60;
    //act相关
    private Activity activity = getActivity();
    //控件
    private Button backButton;
    /**
     * This button also shows the countdown. It is disabled while the countdown runs and re-enabled
     * when it ends.
     */
    private Button getCodeButton;
    private Button submitButton;
    private EditText phoneInput;
    private EditText codeInput;
    private EditText newPwdInput;
    private EditText confirmPwdInput;
    private RelativeLayout rootLayout;
    //本地化存储数据本地数据
    private CacheStore userStore;
    //数据
    private String newPwd;
    /**
     * Together with newPwd, holds trimmed copies of the two password fields, captured at submit
     * time for validation.
     */
    private String confirmPwd;
    //加载界面
    private com.bratetor.zhongyujiaoyu.widget.LoadingView loadingView;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_changepwd, container, false);
        phoneInput = (EditText) view.findViewById(R.id.et_phone);
        codeInput = (EditText) view.findViewById(R.id.et_yanzheng);
        newPwdInput= (EditText) view.findViewById(R.id.et_pwd1);
        confirmPwdInput = (EditText) view.findViewById(R.id.et_pwd2);
        getCodeButton = (Button) view.findViewById(R.id.btn_get);
        submitButton= (Button) view.findViewById(R.id.btn_ok);
        backButton= (Button) view.findViewById(R.id.btn_back);
        rootLayout = (RelativeLayout) view.findViewById(R.id.rr_main);
        // The loading overlay is created over rootLayout and hidden straight away; each request
        // shows it and its response or error hides it.
        loadingView = new LoadingView(rootLayout, getActivity(),getString(R.string.dialog_wait), false);
        loadingView.hide();
        bindListeners();
        return view;


    }


    private void bindListeners()
    {
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // The checks run in a fixed order and stop at the first failure, each with its own
            // toast: phone present, code present, new password present, new password format via
            // Validator.isPassword, confirmation present, then equality. The loading view is shown
            // and the request sent only when all of them pass. Phone and code are checked
            // untrimmed, so a field holding only spaces passes those two checks.
            case R.id.btn_ok:
                newPwd = newPwdInput.getText().toString().trim();
                confirmPwd = confirmPwdInput.getText().toString().trim();
                if (TextUtils.isEmpty(phoneInput.getText().toString()))
                {
                    ToastUtil.showText(getActivity(), getString(R.string.phone_empty));
                } else
                {
                    if (TextUtils.isEmpty(codeInput.getText().toString()))
                    {
                        ToastUtil.showText(getActivity(), getString(R.string.code_empty));

                    } else
                    {
                        if (TextUtils.isEmpty(newPwd))
                        {
                            ToastUtil.showText(getActivity(), getString(R.string.pwd_empty));
                        } else
                        {
                            //PWD是否有效
                            if (!Validator.isPassword(newPwd))
                            {
                                ToastUtil.showText(getActivity(), getString(R.string.orpwd_format));

                            } else
                            {
                                if(TextUtils.isEmpty(confirmPwd))
                                {
                                    ToastUtil.showText(getActivity(), getString(R.string.orpwd_empty));
                                }else {
                                    // The comparison uses trimmed values, so "abc123" and " abc123
                                    // " count as equal.
                                    if (newPwd.equals(confirmPwd))

                                    {
                                        loadingView.show();
                                        changePassword();
                                    } else
                                    {
                                        ToastUtil.showText(getActivity(), getString(R.string.not_sim));

                                    }
                                }
                            }
                        }
                    }
                }
                break;
            // The phone must be non-empty and must pass ImUserProfileHelper.isValidPhone on its
            // trimmed value. The button text is cleared and the loading view shown before the
            // request is sent.
            case R.id.btn_get:
                if (!TextUtils.isEmpty(phoneInput.getText().toString()))

                {
                    if(ImUserProfileHelper.isValidPhone(phoneInput.getText().toString().trim()))
                    {
                        getCodeButton.setText("");
                        loadingView.show();
                        requestCode();
                    }else {
                        ToastUtil.showText(getActivity(), getString(R.string.phone_right));
                    }
                } else
                {
                    ToastUtil.showText(getActivity(), getString(R.string.phone_empty));
                }
               break;
            case R.id.btn_back:

                getActivity().finish();
                break;
        }
    }
    //更改密码
    private void changePassword()
    {

        Response.Listener onComplete = new Response.Listener<ChangeResult>()
        {

            @Override
            public void onResponse(ChangeResult changePwdResult) {
                loadingView.hide();

                // Only resultCode 200 counts as success; it shows a toast and finishes the
                // activity, which ends the flow.
                if (changePwdResult.getResultCode()==200) {
                    ToastUtil.showText(getActivity(), getString(R.string.change_suc));
                    getActivity().finish();
                }else {
                    ToastUtil.showText(getActivity(), "");
                }
            }
        };
        // Reads the field text again here, untrimmed, rather than using the trimmed newPwd. The
        // same errorListener and codeErrorListener serve both requests.
        ApiClient.getInstance().getApi().changePassword(phoneInput.getText().toString(), newPwdInput.getText().toString(), codeInput.getText().toString(), onComplete, errorListener, codeErrorListener);
    }


    private void requestCode()
    {
        Response.Listener onComplete = new Response.Listener<CodeResult>()
        {
            @Override
            public void onResponse(CodeResult codeResult)
            {
                loadingView.hide();
                // On code 200, the button is disabled and the first tick is queued one second
                // later. Any other code only hides the loading view and leaves the button text
                // empty, as onClick set it.
                if (codeResult.getCode() == 200)
                { //够成功获取到key值，是200
                    ToastUtil.showText(getActivity(), getString(R.string.log_text));
                    getCodeButton.setEnabled(false);
                    countdownHandler.sendEmptyMessageDelayed(1, 1000);
                    Log.e("RegisterFragment", "suc");

                }

            }
        };

        // Sends AppConfig.deviceToken along with the phone number.
        ApiClient.getInstance().getApi().requestCode(phoneInput.getText().toString(), AppConfig.deviceToken, onComplete, errorListener, codeErrorListener);
    }
    /**
     * Queues the same first tick that a successful requestCode queues.
     */
    public void startCountdown()
    {
        countdownHandler.sendEmptyMessageDelayed(1, 1000);
    }
    /**
     * Created without a Looper argument, so it runs on the thread that constructs the fragment.
     * The countdown works by this same instance re-posting messages to itself.
     */
    Handler countdownHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // A tick that arrives after the fragment is detached does nothing and posts nothing
            // more, which ends the loop.
            if (getActivity() != null && ChangePwdFragment.this.isAdded())

            {
                if (msg.what == 1)
                {

                    // Each tick shows the current value, then decrements and re-posts. Trace: the
                    // ticks show 60, 59, down to 1. The next tick sees 0, restores the get_num
                    // text, resets the counter to 60 and enables the button, about 61 seconds
                    // after the code request succeeded.
                    if (countdown > 0)
                    {
                        getCodeButton.setText(getString(R.string.yanzheng_sended) + countdown + getString(R.string.second));

                        countdown--;
                        countdownHandler.sendEmptyMessageDelayed(1, 1000);

                    } else
                    {
                        countdown = 60;
                        getCodeButton.setText(getString(R.string.get_num));
                        getCodeButton.setEnabled(true);

                    }
                } else
                {
                    // Any message other than 1 clears the code field and resets the counter and
                    // button text, without changing whether the button is enabled.
                    codeInput.setText("");

                    countdown = 60;
                    getCodeButton.setText(getString(R.string.get_num));

                }

            }
        }
    };
    public boolean isPhoneNumber(String inputString)
    {

        Pattern pattern = Pattern.compile("((^(13|15|18)[0-9]{9}$)|(^0[1,2]{1}\\d{1}-?\\d{8}$)|(^0[3-9] {1}\\d{2}-?\\d{7,8}$)|(^0[1,2]{1}\\d{1}-?\\d{8}-(\\d{1,4})$)|(^0[3-9]{1}\\d{2}-? \\d{7,8}-(\\d{1,4})$))");
        Matcher matcher = pattern.matcher(inputString);
        return matcher.matches();
    }
    private Response.ErrorListener errorListener = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Hides the loading view for any network error. The toast appears only while the
            // fragment is attached and errorMessage is empty. Since only codeErrorListener assigns
            // errorMessage, this toast stays off once it holds text.
            loadingView.hide();
            //避免后台任务完成后，回调函数执行到activity销毁后，getActivity获取到了null造成控制错误
            if (getActivity() != null && ChangePwdFragment.this.isAdded()&&errorMessage.equals("")) {
                Toast.makeText(getActivity(), getActivity().getString(R.string.http_error), Toast.LENGTH_LONG).show();
                Log.e("volley", error.toString());
            }
        }
    };

    // 处理从验证码错误发送过来的消息
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Case 1 hides the loading view and shows the stored server message as a toast.
            switch (msg.what) {
                // 验证码错误
                case 1:
                    loadingView.hide();
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };

    /**
     * 服务端返回的错误信息
     */
    private String errorMessage = "";
    /**
     * Receives the server's error text for either request. It stores the text and posts to
     * uiHandler instead of touching views directly, so the toast is shown from that handler's
     * thread.
     */
    private ApiCallbacks.PasswordErrorListener codeErrorListener = new ApiCallbacks.PasswordErrorListener()
    {

        @Override
        public void onValue(String errorCodeMessage)
        {
            Log.e("pwderror", errorCodeMessage);
            errorMessage = errorCodeMessage;
            uiHandler.sendEmptyMessage(1);

        }

    };
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ChangePwdFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChangePwdFragment");
    }
}
