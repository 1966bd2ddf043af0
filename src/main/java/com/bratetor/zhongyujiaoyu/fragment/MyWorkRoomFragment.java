/*
 * Shows a doctor's or nurse's workroom screen. On creation it reads the cached user, community
 * user and doctor objects from CacheStore, then fills the header image, clinic name, job title and
 * online button from them. One listener class serves every button, including those in the price
 * dialog. Depending on review status and group id, clicks open the conversation, work-list,
 * registration or order-list screens. The online button toggles through the static
 * AppConfig.onlineStatus string: when it is "0" a price dialog leads to goOnline, when it is "1"
 * goOffline runs, and each sets the shared status and button label only after a 200 result.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bratetor.zhongyujiaoyu.ApiClient;
import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.WhiteDoc;
import com.bratetor.zhongyujiaoyu.activity.DocRegisterActivity;
import com.bratetor.zhongyujiaoyu.activity.EaseConversationListActivity;
import com.bratetor.zhongyujiaoyu.activity.OrderListActivity;
import com.bratetor.zhongyujiaoyu.activity.WorkListActivity;
import com.bratetor.zhongyujiaoyu.constant.AppConfig;
import com.bratetor.zhongyujiaoyu.chat.CacheStore;
import com.bratetor.zhongyujiaoyu.chat.ImageListeners;
import com.bratetor.zhongyujiaoyu.chat.ToastUtil;
import com.bratetor.zhongyujiaoyu.network.ApiCallbacks;
import com.bratetor.zhongyujiaoyu.model.DoctorInfo;
import com.bratetor.zhongyujiaoyu.model.MyCommUser;
import com.bratetor.zhongyujiaoyu.model.OrderPay;
import com.bratetor.zhongyujiaoyu.model.UserInfo;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 我的工作室
 */
public class MyWorkRoomFragment extends Fragment {
    private Button btnHistory, btnWorkInfo, btnWorkOnline, btnGetOrder,
            btnNHistory;
    private LinearLayout doctorLayout, nurseLayout;
    private TextView clinicText, jobText;
    private ImageView headerImage;
    /**
     * Static table of 23 clinic names, refilled on every onCreateView; a group id from 11 to 33
     * selects an entry by subtracting 11.
     */
    private static final String[] clinicNames = new String[23];
    private CacheStore cacheStore;
    private UserInfo userInfo;
    private String groupId;
    private MyCommUser cmUserInfo;
    /**
     * These dialog views and priceDialog are assigned only in showPriceDialog, so the ok and
     * cancel cases and goOnline's success branch depend on that dialog having been built first.
     */
    private Button btnCancel, btnOk;
    private Window dialogWindow;
    private EditText priceInput;
    private AlertDialog priceDialog;
    private DoctorInfo doctorInfo;
    private String lastPrice;
    /**
     * Holds the raw price text and then the same price formatted to two decimals; goOnline sends
     * this formatted value.
     */
    private String expenses = "";
    /**
     * Written by pwdErrorListener and read by the handler's case 1, so the message travels between
     * them through this field.
     */
    private String errorMessage = "";
    /**
     * Network failures only show a toast. The attachment check matters because getString needs the
     * fragment to be attached, and a reply can arrive after the fragment has left its activity.
     */
    private Response.ErrorListener volleyErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (getActivity() != null && isAdded()) {
                ToastUtil.showText(getActivity(), getString(R.string.http_error));
            }
        }
    };
    /**
     * Stores the server's password error text, then posts message 1 so the toast is shown by the
     * handler rather than from this callback.
     */
    private ApiCallbacks.PasswordErrorListener pwdErrorListener = new ApiCallbacks.PasswordErrorListener() {
        @Override
        public void onValue(String errorMsg) {
            Log.e("pwderror", errorMsg);

            errorMessage = errorMsg;
            handler.sendEmptyMessage(1);
        }
    };
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment; only
     * message 1 has any effect.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (getActivity() != null && isAdded()) {
                        // Uses the application context, so the toast does not depend on the
                        // activity that the attachment check guards.
                        Toast.makeText(AppConfig.appContext, errorMessage, Toast.LENGTH_SHORT).show();
                    }

                    break;


                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_work_room, container,
                false);
        // The later steps dereference the cached user info and community user, so both are
        // expected to be in the cache when the view is created.
        cacheStore = CacheStore.getInstance();
        userInfo = (UserInfo) cacheStore.readObject(getActivity(), "userinfo");
        cmUserInfo = (MyCommUser) cacheStore.readObject(getActivity(),
                "cm_userinfo");
        doctorInfo = (DoctorInfo) cacheStore.readObject(getActivity(), "doctorinfo");
        // groupId must be set before bindViews, which chooses the visible layout and the clinic
        // label from it.
        groupId = userInfo.getGroupid();

        // The clinic table must be filled before bindViews indexes it.
        initClinicNames();
        bindViews(view);
        // Listeners are attached only after bindViews has found the views.
        bindClickListeners();

        return view;
    }

    private void initClinicNames() {
        clinicNames[0] = "耳鼻喉科";
        clinicNames[1] = "风湿免疫";
        clinicNames[2] = "呼吸内科";
        clinicNames[3] = "内分泌科";
        clinicNames[4] = "皮肤病科";

        clinicNames[5] = "神经内科";
        clinicNames[6] = "消化内科";
        clinicNames[7] = "心血管科";
        clinicNames[8] = "血液病科";
        clinicNames[9] = "疑难杂症";

        clinicNames[10] = "针灸推拿";
        clinicNames[11] = "肿瘤内科";
        clinicNames[12] = "治未病科";
        clinicNames[13] = "中医儿科";
        clinicNames[14] = "中医妇科";
        clinicNames[15] = "中医骨科";
        clinicNames[16] = "中医美容";
        clinicNames[17] = "中医内科";
        clinicNames[18] = "中医男科";
        clinicNames[19] = "中医肾科";
        clinicNames[20] = "中医外科";
        clinicNames[21] = "中医眼科";
        clinicNames[22] = "执业护理";
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void bindClickListeners() {
        btnHistory.setOnClickListener(new ButtonClickListener());
        btnWorkInfo.setOnClickListener(new ButtonClickListener());
        btnWorkOnline.setOnClickListener(new ButtonClickListener());
        doctorLayout.setOnClickListener(new ButtonClickListener());
        nurseLayout.setOnClickListener(new ButtonClickListener());
        btnGetOrder.setOnClickListener(new ButtonClickListener());
        btnNHistory.setOnClickListener(new ButtonClickListener());
    }

    private void bindViews(View view) {
        btnHistory = (Button) view.findViewById(R.id.history);
        btnWorkInfo = (Button) view.findViewById(R.id.workInf);
        btnWorkOnline = (Button) view.findViewById(R.id.work_online);
        btnGetOrder = (Button) view.findViewById(R.id.getorder);
        btnNHistory = (Button) view.findViewById(R.id.nhistory);
        doctorLayout = (LinearLayout) view.findViewById(R.id.doctor);
        nurseLayout = (LinearLayout) view.findViewById(R.id.nurse);
        clinicText = (TextView) view.findViewById(R.id.clinic);
        jobText = (TextView) view.findViewById(R.id.job);
        headerImage = (ImageView) view.findViewById(R.id.header);

        // Group "33" shows the nurse layout. Group "8" falls through both checks and keeps the
        // visibility set in the layout file. Every other group shows the doctor layout.
        if (groupId.equals("33")) {
            doctorLayout.setVisibility(View.GONE);
            nurseLayout.setVisibility(View.VISIBLE);
        }

        if (!groupId.equals("8") && !groupId.equals("33")) {
            doctorLayout.setVisibility(View.VISIBLE);
            nurseLayout.setVisibility(View.GONE);
        }

        // Group ids from 11 upwards map onto the clinic names in order
        if (!groupId.equals("8") && !groupId.equals("") && Integer.valueOf(groupId) >= 11) {
            // Example: groupId "21" gives index 10, which is 针灸推拿; "33" gives index 22, the
            // nursing entry. The empty-string check keeps Integer.valueOf from being handed "".
            int clinicIndex = Integer.parseInt(groupId) - 11;
            clinicText.setText(clinicNames[clinicIndex]);
        }

        if (cmUserInfo.getIconUrl() != null) {
            // The image loads asynchronously, and the listener built for headerImage receives the
            // result.
            WhiteDoc.getInstance().getImageLoader().get(cmUserInfo.getIconUrl(), ImageListeners.createImageListener(headerImage));
        }
        if (userInfo != null) {
            if (userInfo.getTitle() != null) {
                jobText.setText(userInfo.getTitle());
            }
        }
        // 在线状态取登录时服务器返回的 online
        AppConfig.onlineStatus = userInfo.getOnline();
        // "1" means online, so the button offers going offline. For any other value the label from
        // the layout stays.
        if ("1".equals(AppConfig.onlineStatus)) {
            btnWorkOnline.setText("下线离诊");
        }
    }

    /**
     * A single class handles every click by switching on the view id, which is why the dialog's
     * cancle and ok ids appear next to the screen buttons.
     */
    private class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.history:
                    Intent iCallHistory = new Intent(getActivity(), EaseConversationListActivity.class);
                    getActivity().startActivity(iCallHistory);
                    break;
                case R.id.workInf:
                    // Review status "-1" means under review and "0" means rejected, which sends
                    // the user to registration. "1" opens the work list, and any other value does
                    // nothing.
                    switch (userInfo.getDoctorStatus()) {
                        case "-1":
                            ToastUtil.showText(getActivity(), "身份审核中");
                            break;
                        case "0":
                            ToastUtil.showText(getActivity(), "审核未通过");
                            Intent iReg = new Intent(getActivity(), DocRegisterActivity.class);
                            getActivity().startActivity(iReg);
                            break;
                        case "1":
                            Intent iWorkList = new Intent(getActivity(), WorkListActivity.class);
                            getActivity().startActivity(iWorkList);
                            break;
                    }
                    break;
                case R.id.work_online:
                    // Only "0" and "1" act; any other status string leaves the click without
                    // effect.
                    if (AppConfig.onlineStatus.equals("0")) {
                        showPriceDialog();
                    } else if (AppConfig.onlineStatus.equals("1")) {
                        goOffline();
                    }
                    break;
                case R.id.cancle:
                    priceDialog.dismiss();
                    break;
                case R.id.ok:
                    // Example: "12.5" parses to a BigDecimal and is formatted as "12.50". Text
                    // that BigDecimal rejects shows the set-price toast, and its break leaves the
                    // switch with the dialog still open.
                    expenses = priceInput.getText().toString();
                    if (!expenses.equals("")) {
                        // DecimalFormat rounds half-even by default, so "0.125" becomes "0.12" and
                        // "0.135" becomes "0.14".
                        DecimalFormat df = new DecimalFormat("0.00");
                        BigDecimal expensesBD;
                        try {
                            expensesBD = new BigDecimal(expenses);
                        } catch (NumberFormatException e) {
                            ToastUtil.showText(getActivity(), getString(R.string.set_price));
                            break;
                        }
                        expenses = df.format(expensesBD);
                        Log.e("-expenses-", expenses);
                        goOnline();
                    } else {
                        ToastUtil.showText(getActivity(), getString(R.string.set_price));
                    }
                    break;
                // The doctor and nurse layouts have listeners, but their cases do nothing.
                case R.id.doctor:
                    break;
                case R.id.nurse:
                    break;
                case R.id.getorder:
                    // Only group "33" can take orders, through the same three review-status
                    // branches as the work-info button. The extra getOrder "1" marks the
                    // order-taking list.
                    if (userInfo.getGroupid().equals("33")) {
                        switch (userInfo.getDoctorStatus()) {
                            case "-1":
                                ToastUtil.showText(getActivity(), "身份审核中");
                                break;
                            case "0":
                                ToastUtil.showText(getActivity(), "审核未通过");
                                Intent iReg = new Intent(getActivity(), DocRegisterActivity.class);
                                getActivity().startActivity(iReg);
                                break;
                            case "1":
                                Intent iOrderList = new Intent(getActivity(), OrderListActivity.class);
                                iOrderList.putExtra("getOrder", "1");
                                getActivity().startActivity(iOrderList);
                                break;
                        }
                    }
                    break;
                case R.id.nhistory:
                    // The history list is opened with getOrder "2" and without any review-status
                    // check.
                    Intent iOrderListH = new Intent(getActivity(), OrderListActivity.class);
                    iOrderListH.putExtra("getOrder", "2");
                    getActivity().startActivity(iOrderListH);
                    break;
            }
        }

        /**
         * The dialog is shown first and its window content is then replaced with the price layout,
         * so its views are looked up from the window.
         */
        private void showPriceDialog() {
            priceDialog = new AlertDialog.Builder(getActivity()).create();
            priceDialog.show();
            dialogWindow = priceDialog.getWindow();
            dialogWindow
                    .setContentView(R.layout.dialog_set_price);
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText in a custom AlertDialog bring up
            // the soft keyboard.
            priceDialog.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            btnCancel = (Button) dialogWindow.findViewById(R.id.cancle);
            btnOk = (Button) dialogWindow.findViewById(R.id.ok);
            priceInput = (EditText) dialogWindow.findViewById(R.id.input_price);
            // Limits typing to digits and a decimal point, although parsing in the ok case still
            // guards against bad text.
            priceInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            btnCancel.setOnClickListener(new ButtonClickListener());
            btnOk.setOnClickListener(new ButtonClickListener());
        }
    }

    /**
     * Sends the phone number and formatted price. Only result code 200 marks the user online,
     * relabels the button and closes the dialog; any other code leaves the dialog open and the
     * status unchanged. Transport and password errors go to the shared listeners.
     */
    private void goOnline() {
        Response.Listener<OrderPay> onlineListener = new Response.Listener<OrderPay>() {
            @Override
            public void onResponse(OrderPay orderpay) {
                if (orderpay.getResultcode() == 200) {
                    ToastUtil.showText(getActivity(), "上线成功");
                    AppConfig.onlineStatus = "1";
                    btnWorkOnline.setText("下线离诊");
                    priceDialog.dismiss();
                }
            }
        };
        ApiClient.getInstance().getApi().setOnlineStatus(userInfo.getPhone(), expenses, onlineListener,
                volleyErrorListener, pwdErrorListener);
    }

    /**
     * Needs no dialog. A 200 result sets the shared status back to "0" and restores the go-online
     * label, so the next click opens the price dialog again.
     */
    private void goOffline() {
        Response.Listener<OrderPay> offlineListener = new Response.Listener<OrderPay>() {
            @Override
            public void onResponse(OrderPay orderpay) {
                if (orderpay.getResultcode() == 200) {
                    ToastUtil.showText(getActivity(), "下线成功");
                    AppConfig.onlineStatus = "0";
                    btnWorkOnline.setText("上线坐诊");
                }
            }
        };
        ApiClient.getInstance().getApi().setOfflineStatus(userInfo.getPhone(), offlineListener,
                volleyErrorListener, pwdErrorListener);
    }
}
