/*
 * Collects the first page of a doctor's registration: hospital, department, title, optional office
 * phone and introduction. Department and title are picked in WheelView dialogs, and the chosen
 * department decides whether nurse or physician titles are offered, while the three text fields
 * are cut to fixed lengths by MaxLengthWatcher. One ClickHandler class serves every clickable
 * view; the improve button validates the input, packs it into a DocInfo and starts
 * DocRegisterNextActivity with it. If destroyed while AppConfig.registerState is 1 it broadcasts
 * action_noregister.
 */
package com.bratetor.zhongyujiaoyu.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratetor.zhongyujiaoyu.R;
import com.bratetor.zhongyujiaoyu.activity.DocRegisterNextActivity;
import com.bratetor.zhongyujiaoyu.chat.ToastUtil;
import com.bratetor.zhongyujiaoyu.chat.Validator;
import com.bratetor.zhongyujiaoyu.constant.AppConfig;
import com.bratetor.zhongyujiaoyu.model.DocInfo;
import com.bratetor.zhongyujiaoyu.widget.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

/**
 *
 *	医生注册页面，第一页
 */
public class DocRegisterFragment extends Fragment {

	// 医院、科室、职位、手机号，医生简介
	private EditText hospitalInput, phoneInput,infoInput;
	//科室
	private TextView departmentView;
	//职称
	private TextView titleView;
	private Button lastButton, improveButton;

	// 职位选择
	private static final String[] POSITIONS = new String[4];
	//职称选择
	private static final String[] NURSE_RANKS=new String[5];
	// 科室选择
	private static final String[] DEPARTMENTS = new String[23];

	/**
	 * Updated on every scroll of the title wheel and used to set the wheel's start position; only
	 * the title text, not this index, goes into DocInfo.
	 */
	private int positionIndex = 1;// 所选职位的下标

	/**
	 * Sent to the server as the group id; starts at 11 and changes only when OK is pressed in the
	 * department dialog.
	 */
	private int departmentIndex = 11;// 科室转换，给服务器传数字

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_registerfordoc, container, false);
		bindViews(view);
		initData();
		bindClickListeners();
		return view;
	}
	/**
	 * Rewrites the same constant values into the static arrays on each view creation, so the
	 * wheels always get the full lists in this order.
	 */
	private void initData() {
		// 科室
		DEPARTMENTS[0] = "耳鼻喉科";
		DEPARTMENTS[1] = "风湿免疫";
		DEPARTMENTS[2] = "呼吸内科";
		DEPARTMENTS[3] = "内分泌科";
		DEPARTMENTS[4] = "皮肤病科";
		DEPARTMENTS[5] = "神经内科";
		DEPARTMENTS[6] = "消化内科";
		DEPARTMENTS[7] = "心血管科";
		DEPARTMENTS[8] = "血液病科";
		DEPARTMENTS[9] = "疑难杂症";
		DEPARTMENTS[10] = "针灸推拿";
		DEPARTMENTS[11] = "肿瘤内科";
		DEPARTMENTS[12] = "治未病科";
		DEPARTMENTS[13] = "中医儿科";
		DEPARTMENTS[14] = "中医妇科";
		DEPARTMENTS[15] = "中医骨科";
		DEPARTMENTS[16] = "中医美容";
		DEPARTMENTS[17] = "中医内科";
		DEPARTMENTS[18] = "中医男科";
		DEPARTMENTS[19] = "中医肾科";
		DEPARTMENTS[20] = "中医外科";
		DEPARTMENTS[21] = "中医眼科";
		// The title case compares the department text with this exact string to switch to nurse
		// titles, so both must stay identical.
		DEPARTMENTS[22] = "执业护理";
		// 职位
		POSITIONS[0] = "主任医师";
		POSITIONS[1] = "副主任医师";
		POSITIONS[2] = "主治医师";
		POSITIONS[3] = "住院医师";
		//护士
		NURSE_RANKS[0]="护士";
		NURSE_RANKS[1]="护师";
		NURSE_RANKS[2]="主管护师";
		NURSE_RANKS[3]="副主任护师";
		NURSE_RANKS[4]="主任护师";
	}
	/**
	 * The hospital, phone and info fields also get a handler, but their ids match no case, so
	 * those clicks do nothing extra.
	 */
	private void bindClickListeners() {
		hospitalInput.setOnClickListener(new ClickHandler());// 医院
		departmentView.setOnClickListener(new ClickHandler());// 所教科室
		titleView.setOnClickListener(new ClickHandler());// 职称
		phoneInput.setOnClickListener(new ClickHandler());// office phone
		infoInput.setOnClickListener(new ClickHandler());// info

		lastButton.setOnClickListener(new ClickHandler());// 上一步
		improveButton.setOnClickListener(new ClickHandler());// 完善信息
	}

	private void bindViews(View view) {
		hospitalInput = (EditText) view.findViewById(R.id.pw_hos);
		departmentView = (TextView) view.findViewById(R.id.pw_ks);
		titleView = (TextView) view.findViewById(R.id.pw_name);
		phoneInput = (EditText) view.findViewById(R.id.pw_phone);
		infoInput = (EditText) view.findViewById(R.id.pw_info);
		lastButton = (Button) view.findViewById(R.id.btn_last);
		improveButton = (Button) view.findViewById(R.id.btn_improve);
		phoneInput.addTextChangedListener( new  MaxLengthWatcher(11, phoneInput));// 布局：最大输入11个字符
		infoInput.addTextChangedListener( new  MaxLengthWatcher(150, infoInput));// 布局：最大输入150个字符
		hospitalInput.addTextChangedListener( new  MaxLengthWatcher(15, hospitalInput));// 布局：最大输入15个字符
	}
	/**
	 * 按钮点击事件
	 *
	 */
	class ClickHandler implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				// 下一步
				case R.id.btn_improve:
					// Checks run in order and stop at the first failure with one toast: the three
					// required fields must be non-empty, the hospital must pass
					// Validator.isValidText, and phone and introduction are checked only when
					// filled in.
					if (TextUtils.isEmpty(hospitalInput.getText().toString())) {
						ToastUtil.showText(getActivity(), "请填写医院名称");
					} else if (TextUtils.isEmpty(departmentView.getText().toString())) {
						ToastUtil.showText(getActivity(), "请填写科室名称");
					} else if (TextUtils.isEmpty(titleView.getText().toString())) {
						ToastUtil.showText(getActivity(), "请填写您的职称");
					} else if (!Validator.isValidText(hospitalInput.getText().toString())) {
						ToastUtil.showText(getActivity(),getString(R.string.right_content));
					} else if (!TextUtils.isEmpty(phoneInput.getText().toString()) && !Validator.isValidText(phoneInput.getText().toString())) {
						ToastUtil.showText(getActivity(),getString(R.string.right_content));
					} else if (!TextUtils.isEmpty(infoInput.getText().toString()) && !Validator.isValidText(infoInput.getText().toString())) {
						ToastUtil.showText(getActivity(),getString(R.string.right_content));
					} else {
						// The department goes out as its number while the title goes out as the
						// displayed text.
						DocInfo docInfo=new DocInfo();// 存放注册填写信息
						docInfo.setHos(hospitalInput.getText().toString());// 设置医院
						docInfo.setOfficephone(phoneInput.getText().toString());// 设置手机号
						docInfo.setBase64("1");
						docInfo.setUdid(AppConfig.deviceToken);// 设置udid
						docInfo.setGroupid(String.valueOf(departmentIndex));// 所属科室
						docInfo.setTitle(titleView.getText().toString());// 职位
						docInfo.setDocdp(infoInput.getText().toString());// 设置个人介绍
						docInfo.setUsername(AppConfig.authToken);// 设置用户名
						Intent intent = new Intent(getActivity(), DocRegisterNextActivity.class);
						intent.putExtra("docinfo", docInfo);
						getActivity().startActivity(intent);
					}
					break;
				// 返回
				case R.id.btn_last:
					getActivity().finish();
					break;
				// 科室
				case R.id.pw_ks:
					// A fresh wheel layout is built for each dialog; pickedIndex is a one-element
					// array so the inner listener can change it, and departmentIndex takes its
					// value only on OK.
					final View departmentLayout = LayoutInflater.from(getActivity()).inflate(R.layout.wheel_view, null);
					final WheelView departmentWheel = (WheelView) departmentLayout.findViewById(R.id.wheel_view_wv);
					departmentWheel.setOffset(1);
					departmentWheel.setItems(Arrays.asList(DEPARTMENTS));
					departmentWheel.setSelection(departmentIndex-11);
					final int[] pickedIndex = {departmentIndex};// 按确定后才生效
					departmentWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
						@Override
						public void onItemSelected(int position, String s) {
							pickedIndex[0] = position+10;// 获得所选科室
							Log.e("aaaa", String.valueOf(pickedIndex[0]));
						}
					});
					//选择框
					AlertDialog.Builder departmentBuilder = new AlertDialog.Builder(getActivity());
					departmentBuilder.setTitle(R.string.clinic).setView(departmentLayout)
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// 设置科室
									departmentIndex = pickedIndex[0];
									departmentView.setText(departmentWheel.getSelectedItem());
								}
							}).show();
					// Runs as soon as the dialog is shown, before any choice, so even cancelling
					// the department dialog clears the title.
					titleView.setText("");// 每次选择科室时清空职称
					break;
				// 职位
				case R.id.pw_name:
					// A title can be chosen only after a department, since the department decides
					// which list is shown.
					if (departmentView.getText().toString().equals("")) {
						ToastUtil.showText(getActivity(), getString(R.string.select_ks));
					} else {
						final View titleLayout = LayoutInflater.from(getActivity()).inflate(R.layout.wheel_view, null);
						final WheelView titleWheel = (WheelView) titleLayout.findViewById(R.id.wheel_view_wv);
						titleWheel.setOffset(1);
						if(departmentView.getText().toString().equals("执业护理")){// 执业护理使用护士职称
							titleWheel.setItems(Arrays.asList(NURSE_RANKS));
						}else{
							titleWheel.setItems(Arrays.asList(POSITIONS));
						}
						titleWheel.setSelection(positionIndex-1);
						titleWheel.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
							@Override
							public void onItemSelected(int position, String s) {
								positionIndex = position;// 获得所选职能
								Log.e("bbbbb", String.valueOf(positionIndex));
							}
						});
						// 选择框
						AlertDialog.Builder titleBuilder = new AlertDialog.Builder(getActivity());
						titleBuilder.setTitle(R.string.zhiwei).setView(titleLayout)
								.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// 设置职能
										titleView.setText(titleWheel.getSelectedItem());
									}
								}).show();
						break;
					}
				}
			}
		}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (AppConfig.registerState==1) {
			Log.e("1111","111");
			Intent intent=new Intent();
			intent.setAction("action_noregister");
			getActivity().sendBroadcast(intent);
		}
	}

	@Override
		public void onResume() {
			super.onResume();
			MobclickAgent.onPageStart("DocRegisterFragment");
		}

		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("DocRegisterFragment");
		}

	/**
	 * Cuts text longer than maxLength back to its first maxLength characters, keeps the cursor
	 * inside the new text and shows a toast naming the limit.
	 */
	class MaxLengthWatcher implements TextWatcher {
		private int maxLength = -1;
		private EditText editText;
		public MaxLengthWatcher(int maxLength, EditText editText) {
			this.maxLength = maxLength;
			this.editText = editText;
		}
		@Override
		public void afterTextChanged(Editable arg0) {
			Editable editable = editText.getText();
			int len = editable.length();
			// The setText below fires this watcher again, but the text is then exactly maxLength
			// long, so the second pass does nothing. Example: if the phone field ends up with 14
			// characters and the cursor at 14, the first 11 are kept and the cursor moves to 11.
			if (len > maxLength) {
				int selEndIndex = Selection.getSelectionEnd(editable);
				String str = editable.toString();
				// 截取新字符串
				String newStr = str.substring(0, maxLength);
				editText.setText(newStr);
				editable = editText.getText();
				// 新字符串的长度
				int newLen = editable.length();
				// 旧光标位置超过字符串长度
				if (selEndIndex > newLen) {
					selEndIndex = editable.length();
				}
				// 设置新光标所在的位置
				Selection.setSelection(editable, selEndIndex);
				ToastUtil.showText(getActivity(), String.format(getString(R.string.et_maxlenth),maxLength));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

		}
	}



}
