// Local stand-in for the Umeng community SDK.
package com.umeng.common.ui.presenters.impl;

import android.app.Activity;

/** Camera photos for a screen; the stand-in takes none itself, so it has none to add. */
public class TakePhotoPresenter {
    private Activity mActivity;

    public void attach(Activity activity) {
        mActivity = activity;
    }

    public void detach() {
        mActivity = null;
    }

    /** The path of the photo taken through this presenter: none here. */
    public String updateImageToMediaLibrary() {
        return null;
    }
}
