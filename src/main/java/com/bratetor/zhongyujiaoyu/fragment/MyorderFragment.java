/*
 * Builds the order form for one priced service and submits it. onCreateView takes the PriceResult
 * passed through newInstance, binds the views and shows the service name, price range and image.
 * onResume then fills the contact block from the address store, preferring an address picked in
 * AddressActivity, then the default, then the last saved one. ClickHandler routes taps to the
 * address book, the hospital, clinic and doctor editors, the date-then-time pickers and the
 * service-location dialog, whose choice is kept in serviceSource. On submit the fields are joined
 * into one multi-line text and sent with cached user data; a success opens OrderInfoActivity, and
 * errors become toasts through handler and errorMessage.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bratetor.zhongyujiaoyu.ApiClient;
import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.WhiteDoc;
import com.bratetor.zhongyujiaoyu.activity.AddressActivity;
import com.bratetor.zhongyujiaoyu.activity.OrderInfoActivity;
import com.bratetor.zhongyujiaoyu.constant.AppConfig;
import com.bratetor.zhongyujiaoyu.d.AddressDao;
import com.bratetor.zhongyujiaoyu.network.ApiCallbacks;
import com.bratetor.zhongyujiaoyu.chat.CacheStore;
import com.bratetor.zhongyujiaoyu.chat.ImageListeners;
import com.bratetor.zhongyujiaoyu.chat.ToastUtil;
import com.bratetor.zhongyujiaoyu.model.Address;
import com.bratetor.zhongyujiaoyu.model.MyCommUser;
import com.bratetor.zhongyujiaoyu.model.OrderResponseInfo;
import com.bratetor.zhongyujiaoyu.model.PriceResult;
import com.bratetor.zhongyujiaoyu.model.UserInfo;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 立即发单
 */
public class MyorderFragment extends BaseMyFragment {
    //选择和修改地址标签
    private TextView choiceHint;
    /**
     * Shown only once an address is chosen; onResume and showSavedAddress toggle it against
     * choiceHint.
     */
    private RelativeLayout addressLayout;
    private TextView changeAddressText;
    //姓名，电话，地址
    private TextView nameText, telText, addressText;
    //就诊医院、门诊、医生标签，时间，服务地点
    private TextView hospitalText, clinicText, doctorText, timeText, serviceAddressText, selectAddressHint, selectAddressText;
    //选择时间
    private DatePickerDialog datePicker;
    /**
     * Hidden until their label is tapped; their text is appended to the order details when not
     * empty, and MaxLengthWatcher limits its length.
     */
    private EditText hospitalEdit, clinicEdit, doctorEdit,remarkEdit;
    /**
     * Address whose name, phone and text fill the contact block; it is chosen again on every
     * onResume.
     */
    private Address selectedAddress;
    private AddressDao addressRepo;
    private CacheStore userStore;
    private UserInfo userInfo;
    private PriceResult priceResult;
    private TextView serviceNameText;
    private TextView priceText;
    private ImageView headIcon;
    private Button submitButton;

    /**
     * Code of the chosen service location, "1", "2" or "3", set by showServiceSourceDialog and
     * sent with the order; it stays null until a choice is made.
     */
    String serviceSource;
    /**
     * Hour and minute last picked in the time dialog.
     */
    int hourOfDay;
    int minuteOfHour;

    /**
     * Argument key under which newInstance stores the whole PriceResult, read back in
     * onCreateView.
     */
    public final static String SERVICE_ID_KEY = "serviceid";
    /**
     * Request code for AddressActivity; onActivityResult only accepts results that carry it.
     */
    private static final int REQUEST_ADDRESS = 1;
    //地址簿里选中的地址id
    private String pickedAddressId;

    /**
     * onCreateView reads the PriceResult from the arguments, so the fragment must be created
     * through this method.
     */
    public static MyorderFragment newInstance(PriceResult mPriceResult) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(SERVICE_ID_KEY, mPriceResult);
        MyorderFragment myorderFragment = new MyorderFragment();
        myorderFragment.setArguments(bundle);
        return myorderFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_release, container, false);
        addressRepo = ApiClient.getInstance().getAddressDao();
        userStore = ApiClient.getInstance().getCacheStore();
        // Must run before bindViews, which fills the service name, price and image from
        // priceResult.
        priceResult = (PriceResult) getArguments().getSerializable(SERVICE_ID_KEY);
        bindViews(view);
        bindClickListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, including after AddressActivity, so the contact
        // block follows the latest pick and the latest changes in the store.
        List<Address> addressList = addressRepo.getAllAddresses();
        //地址没有保存过
        if (addressList.size() == 0) {
            addressLayout.setVisibility(View.GONE);
            choiceHint.setVisibility(View.VISIBLE);
        } else {
            // Choice order: the address picked in the address book, then the default address, then
            // the last one in the list; a lookup whose result has a null name counts as missing.
            // E.g. with three saved addresses, no pick and no default, index 2 is shown.
            if (pickedAddressId != null && addressRepo.getAddressById(pickedAddressId).getName() != null) {
                selectedAddress = addressRepo.getAddressById(pickedAddressId);
                showSavedAddress();
            } else if (addressRepo.getDefaultAddress().getName() != null) {
                selectedAddress = addressRepo.getDefaultAddress();
                showSavedAddress();
            } else if (addressRepo.getDefaultAddress().getName() == null) {
                //默认的地址没有，显示最近的一个地址
                selectedAddress = addressList.get(addressList.size() - 1);
                showSavedAddress();
            }
        }
        MobclickAgent.onPageStart("MyorderFragment"); //统计页面
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //地址簿点选的一行（resultCode 1）
        if (requestCode == REQUEST_ADDRESS && resultCode == 1 && data != null) {
            // Only the id is kept here; onResume, which runs after this callback, loads and shows
            // the matching address.
            pickedAddressId = data.getStringExtra("id");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyorderFragment"); //统计页面
    }

    /**
     * Needs selectedAddress set; swaps the empty-state hint for the filled contact block.
     */
    private void showSavedAddress() {
        nameText.setText(selectedAddress.getName());
        telText.setText(selectedAddress.getPhone());
        // Address and postcode are joined with no separator.
        addressText.setText(selectedAddress.getAddress() + selectedAddress.getPostcode());
        choiceHint.setVisibility(View.GONE);
        addressLayout.setVisibility(View.VISIBLE);
    }

    private void bindViews(View view) {
        choiceHint = (TextView) view.findViewById(R.id.text_choice);
        addressLayout = (RelativeLayout) view.findViewById(R.id.rl_address);
        changeAddressText = (TextView) view.findViewById(R.id.text_change);

        nameText = (TextView) view.findViewById(R.id.name);
        telText = (TextView) view.findViewById(R.id.tel);
        addressText = (TextView) view.findViewById(R.id.tv_address);
        //详细病例描述
        remarkEdit = (EditText) view.findViewById(R.id.et_wr);
        //选择服务时间标签
        selectAddressHint = (TextView) view.findViewById(R.id.tv_select);
        selectAddressText = (TextView) view.findViewById(R.id.select_address);

        //就诊标签
        hospitalText = (TextView) view.findViewById(R.id.hospital);
        clinicText = (TextView) view.findViewById(R.id.clinic);
        doctorText = (TextView) view.findViewById(R.id.doctor);
        timeText = (TextView) view.findViewById(R.id.et_data);
        //就诊EditView
        hospitalEdit = (EditText) view.findViewById(R.id.et_hospital);
        clinicEdit = (EditText) view.findViewById(R.id.et_clinic);
        doctorEdit = (EditText) view.findViewById(R.id.et_doctor);
        //服务地点
        serviceAddressText = (TextView) view.findViewById(R.id.et_service_address);
        //提交按钮
        submitButton = (Button) view.findViewById(R.id.btn_get);

        serviceNameText = (TextView)view.findViewById(R.id.serviceName);
        priceText = (TextView) view.findViewById(R.id.price);
        headIcon = (ImageView)view.findViewById(R.id.head_icon);
        serviceNameText.setText(priceResult.getServicename());
        // Shows the price range as min-max, e.g. 100 and 300 give "100-300".
        priceText.setText(priceResult.getMinmoney()+"-"+priceResult.getMaxmoney());
        // Loads the service image asynchronously into headIcon through the shared image loader.
        WhiteDoc.getInstance().getImageLoader().get(priceResult.getImage(), ImageListeners.createImageListener(headIcon));

    }

    private void bindClickListeners() {
        //选择地址点击（无选择过地址）
        choiceHint.setOnClickListener(new ClickHandler());
        //修改地址点击
        changeAddressText.setOnClickListener(new ClickHandler());
        // ClickHandler keeps no state and dispatches on the view id, so each view simply gets a
        // fresh router.
        selectAddressHint.setOnClickListener(new ClickHandler());
        selectAddressText.setOnClickListener(new ClickHandler());
        hospitalText.setOnClickListener(new ClickHandler());
        clinicText.setOnClickListener(new ClickHandler());
        doctorText.setOnClickListener(new ClickHandler());
        timeText.setOnClickListener(new ClickHandler());
        serviceAddressText.setOnClickListener(new ClickHandler());
        // Caps the hospital, clinic and doctor entries at 15, 6 and 5 characters.
        hospitalEdit.addTextChangedListener(new MaxLengthWatcher(15, hospitalEdit));
        clinicEdit.addTextChangedListener(new MaxLengthWatcher(6, clinicEdit));
        doctorEdit.addTextChangedListener(new MaxLengthWatcher(5, doctorEdit));
        submitButton.setOnClickListener(new ClickHandler());
    }

    //显示输入框并弹出软键盘
    private void focusEditor(EditText editText) {
        // Any earlier entry is cleared, so tapping a label again starts the field over;
        // toggleSoftInput then shows the keyboard when it is hidden.
        editText.setVisibility(View.VISIBLE);
        editText.setFocusable(true);
        //内容清空
        editText.setFocusableInTouchMode(true);
        editText.setText("");
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void submitOrder() {
        String serviceid = priceResult.getServiceid();
        // The details always hold name, phone and address lines, each prefixed by a string
        // resource, and the values are whatever the views currently display.
        String details = getString(R.string.sick_name)
                + nameText.getText().toString() + "\n"
                + getString(R.string.phone) + telText.getText().toString() + "\n"
                + getString(R.string.address) + addressText.getText().toString();
        String mydetails = details + "\n" + getString(R.string.time)
                + timeText.getText().toString();
        // Hospital, clinic and doctor lines are added only when their editors hold text, so
        // untouched fields leave no empty lines.
        if (!hospitalEdit.getText().toString().equals("")) {
            mydetails = mydetails + "\n"
                    + getString(R.string.hospitals)
                    + hospitalEdit.getText().toString();
        }
        if (!clinicEdit.getText().toString().equals("")) {
            mydetails = mydetails + "\n"
                    + getString(R.string.clicnics)
                    + clinicEdit.getText().toString();
        }
        if (!doctorEdit.getText().toString().equals("")) {
            mydetails = mydetails + "\n"
                    + getString(R.string.doctors)
                    + doctorEdit.getText().toString();
        }

        //详细情况说明
        String remark = remarkEdit.getText().toString();
        // userinfo and cm_userinfo must already be cached, since their phone and name are read
        // without a null check.
        userInfo = (UserInfo) userStore.readObject(getActivity(), "userinfo");
        String appInfo = AppConfig.deviceToken;
        commUser = (MyCommUser) userStore.readObject(getActivity(), "cm_userinfo");
        String nickname = "";
        // The nickname is the cached name minus its last six characters, e.g. "abcdefghij" gives
        // "abcd"; names of six characters or fewer give an empty nickname.
        if (commUser.name != null && commUser.name.length() > 6) {
            nickname = commUser.name.substring(0, commUser.name.length() - 6);
        }
        // The phone sent is the logged-in user's, while the address phone travels inside the
        // details text.
        placeOrder(nameText.getText().toString(),userInfo.getPhone(),serviceSource,serviceid,mydetails,appInfo,nickname,remark);
    }

    /**
     * Sends the order through the shared API with an empty third argument; success opens
     * OrderInfoActivity, and failures go to volleyErrorListener or passwordErrorListener.
     */
    public void placeOrder(String myname, String phone,String serviceSource,String mpriceId,String details,String appinfo,String nickname,String remark) {
        Response.Listener orderSuccessListener = new Response.Listener<OrderResponseInfo>() {
            @Override
            public void onResponse(OrderResponseInfo orderResponseInfo) {
                // The response can arrive after the fragment is detached, when there is no
                // activity to start from.
                if (getActivity() == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(),
                        OrderInfoActivity.class);
                intent.putExtra("myorderinfo",
                        orderResponseInfo.getResult());
                intent.putExtra("myorderinfotype", "2");
                getActivity().startActivity(intent);
            }
        };
        // Cleared before each request so that volleyErrorListener shows its generic toast unless a
        // password error for this request has set a message.
        errorMessage = "";
        ApiClient.getInstance().getApi().submitOrder(myname, phone, "", serviceSource, mpriceId, details, appinfo, nickname, remark, orderSuccessListener, volleyErrorListener, passwordErrorListener);
    }
    //打开日期、时间选择器
    private void showDateTimePicker() {
        // The date dialog opens on the date held in calendar; once a date is set, a 24-hour time
        // dialog follows.
        datePicker = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        //存储日期信息。
                        final Calendar calendar_time = new GregorianCalendar(year, month, day);
                        // The chosen date is held at midnight, so the time dialog starts at 00:00.
                        calendar_time.set(year,month,day);
                        //获取时间
                        new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                                hourOfDay = hour;
                                minuteOfHour = minute;
                                // Hour and minute are not zero-padded: 9 and 5 give "9" plus the
                                // hour text, then "5" plus the minute text.
                                timeLabel = hourOfDay + getString(R.string.hour) + minuteOfHour + getString(R.string.minute);
                                if (timeLabel.isEmpty()) {
                                    //没有选择时间和日期
                                    timeText.setVisibility(View.GONE);
                                    selectAddressHint.setVisibility(View.VISIBLE);
                                } else {
                                    //选择了时间
                                    timeText.setText(dateFormatInstance.format(calendar_time.getTime()) + timeLabel);
                                    // The time text, the formatted date followed by the time
                                    // label, replaces the select-time hint.
                                    timeText.setVisibility(View.VISIBLE);
                                    selectAddressHint.setVisibility(View.GONE);
                                }
                            }
                        }, calendar_time.get(Calendar.HOUR_OF_DAY), calendar_time.get(Calendar.MINUTE), true).show();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePicker.show();
    }

    //显示服务地址
    private void showServiceSourceDialog() {
        new AlertDialog.Builder(getActivity())
                .setItems(R.array.service_source, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The list index maps to the code sent with the order: 0 to "1", 1 to "2",
                        // 2 to "3".
                        switch (which) {
                            case 0:
                                serviceAddressText.setText(getString(R.string.inapp));
                                serviceSource = String.valueOf(1);
                                break;
                            case 1:
                                serviceAddressText.setText(getString(R.string.home));
                                serviceSource = String.valueOf(2);
                                break;
                            case 2:
                                serviceAddressText.setText(getString(R.string.hospital));
                                serviceSource = String.valueOf(3);
                                break;
                        }
                        // Runs after any item, swapping the placeholder for the chosen location.
                        serviceAddressText.setVisibility(View.VISIBLE);
                        selectAddressText.setVisibility(View.GONE);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel leaves serviceSource and the shown text unchanged.
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Routes every tap registered in bindClickListeners by view id; a detail label, once tapped,
     * hides and shows its emptied editor in its place.
     */
    private class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.text_change:
                case R.id.text_choice:
                    // Both the change link and the first-choice hint open the address book; its
                    // pick comes back through onActivityResult.
                    intent = new Intent(getActivity(), AddressActivity.class);
                    startActivityForResult(intent, REQUEST_ADDRESS);
                    break;
                //提交
                case R.id.btn_get:
                    submitOrder();
                    break;
                //输入就诊医院
                case R.id.hospital:
                    focusEditor(hospitalEdit);
                    hospitalText.setVisibility(View.GONE);
                    break;
                case R.id.clinic:
                //输入就诊门诊
                    focusEditor(clinicEdit);
                    clinicText.setVisibility(View.GONE);
                    break;
                //输入就诊医生
                case R.id.doctor:
                    focusEditor(doctorEdit);
                    doctorText.setVisibility(View.GONE);
                    break;
                //选择日期和时间
                case R.id.et_data:
                case R.id.tv_select:
                    showDateTimePicker();
                    break;
                //显示服务地点选择对话框
                case R.id.select_address:
                case R.id.et_service_address:
                    showServiceSourceDialog();
                    break;
            }

        }
    }

    /**
     * Trims an editor to maxLength characters after each change and warns with a toast. E.g. with
     * maxLength 6, pasting up to 9 characters with the cursor at 9 keeps the first 6 and puts the
     * cursor at 6. The setText call re-enters afterTextChanged, but the length then equals
     * maxLength, so it stops.
     */
    class MaxLengthWatcher implements TextWatcher {
        private int maxLength;
        private EditText editText;

        public MaxLengthWatcher(int maxLength, EditText editText) {
            this.maxLength = maxLength;
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the editor itself rather than the argument; the length counts Java chars.
            Editable editable = editText.getText();
            int len = editable.length();
            if (len > maxLength) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                String newStr = str.substring(0, maxLength);
                editText.setText(newStr);
                editable = editText.getText();
                int newLen = editable.length();
                // The cursor is clamped so it never lies past the shortened text.
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                Selection.setSelection(editable, selEndIndex);
                ToastUtil.showText(getActivity(), String.format(getString(R.string.et_maxlenth), maxLength));
            }
        }
    }

    /**
     * Formats the picked date in the default locale's date style for timeText.
     */
    final DateFormat dateFormatInstance = DateFormat.getDateInstance();
    /**
     * Taken once when the fragment object is built; it sets the date picker's starting date.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Last time label built in the time dialog.
     */
    String timeLabel = "";
    /**
     * Holds the last password-error message; empty means none has come for the current request.
     */
    private String errorMessage = "";
    /**
     * Message 1 toasts errorMessage using the application context, not the fragment's activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Toast.makeText(AppConfig.appContext, errorMessage, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    private Response.ErrorListener volleyErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Shows the generic network error only when no password-error message has been
            // recorded since placeOrder cleared it.
            if (errorMessage.equals("")) {
                handler.sendEmptyMessage(8);
                Toast.makeText(AppConfig.appContext, AppConfig.appContext.getString(R.string.http_error), Toast.LENGTH_LONG).show();
                Log.e("volley",volleyError.toString());
            }
        }
    };
    /**
     * Records the server message and posts message 1 so that handler toasts it.
     */
    private ApiCallbacks.PasswordErrorListener passwordErrorListener = new ApiCallbacks.PasswordErrorListener() {
        @Override
        public void onValue(String msg) {
            Log.e("pwderror", msg);
            errorMessage = msg;
            handler.sendEmptyMessage(1);
        }
    };
    /**
     * Cached community user, read in submitOrder for the nickname.
     */
    private MyCommUser commUser;
}
