/*
 * Abstract fragment base that, once the host activity exists, fetches the input method manager and
 * then calls initView before initData. Subclasses can therefore rely on their views being set up
 * when loading data. hideKeyboard uses that manager, so it must not run before onActivityCreated.
 */
package com.bratetor.zhongyujiaoyu.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public abstract class EaseBaseFragment extends BaseFragment {
	protected InputMethodManager inputMethodManager;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
		initData();
	}


	protected void hideKeyboard() {
		// Hiding is skipped when the window's soft input mode is exactly the hidden state, and
		// also when nothing has focus, since there is then no window token to hide from.
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getActivity().getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}


	/**
	 * init views
	 */
	protected abstract void initView();

	/**
	 * init data
	 */
	protected abstract void initData();
}
