// Local stand-in for the Umeng community SDK.
package com.umeng.common.ui.activitie;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.umeng.comm.core.imageloader.UMImageLoader;

/** Base of the community screens: an image loader paused while the screen is not shown, and the keyboard. */
public class BaseFragmentActivity extends FragmentActivity {
    protected UMImageLoader mImageLoader = new UMImageLoader();

    @Override
    protected void onPause() {
        super.onPause();
        mImageLoader.pause();
    }

    public UMImageLoader getImageLoader() {
        return mImageLoader;
    }

    public void showInputMethod(View view) {
        view.requestFocus();
        inputMethodManager().showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideInputMethod(View view) {
        inputMethodManager().hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
