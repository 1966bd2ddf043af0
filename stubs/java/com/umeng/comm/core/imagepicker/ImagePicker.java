// Local stand-in for the Umeng community SDK.
package com.umeng.comm.core.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.umeng.comm.core.constants.Constants;

import java.util.ArrayList;
import java.util.List;

/** Opens PickImagesActivity; its result, under PICK_IMAGE_REQ_CODE, is the whole new selection. */
public class ImagePicker {

    public void jumpToPickImagesPage(Activity activity, ArrayList<String> selected) {
        Intent intent = new Intent(activity, PickImagesActivity.class);
        intent.putStringArrayListExtra(PickImagesActivity.EXTRA_SELECTED, selected);
        activity.startActivityForResult(intent, Constants.PICK_IMAGE_REQ_CODE);
    }

    public List<String> parsePickedImageList(Intent data) {
        ArrayList<String> images = data.getStringArrayListExtra(PickImagesActivity.EXTRA_SELECTED);
        return images == null ? new ArrayList<String>() : new ArrayList<String>(images);
    }
}
