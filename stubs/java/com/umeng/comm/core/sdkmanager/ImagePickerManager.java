// Local stand-in for the Umeng community SDK.
package com.umeng.comm.core.sdkmanager;

import com.umeng.comm.core.imagepicker.ImagePicker;

public class ImagePickerManager {
    private static final ImagePickerManager sInstance = new ImagePickerManager();
    private final ImagePicker mPicker = new ImagePicker();

    public static ImagePickerManager getInstance() {
        return sInstance;
    }

    public ImagePicker getCurrentSDK() {
        return mPicker;
    }
}
