// Local stand-in for the Umeng community SDK.
package com.umeng.comm.core.imagepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.comm.core.constants.Constants;

import java.util.ArrayList;

/**
 * The image picking page: asks the system gallery for images (several at once) and answers with
 * the images handed in plus the picked ones, at most MAX_IMAGES.
 */
public class PickImagesActivity extends Activity {
    public static final String EXTRA_SELECTED = "selected_images";
    public static final int MAX_IMAGES = 9;
    private static final int REQUEST_GALLERY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(intent, REQUEST_GALLERY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_GALLERY) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<String> images = new ArrayList<String>();
        ArrayList<String> selected = getIntent().getStringArrayListExtra(EXTRA_SELECTED);
        if (selected != null) {
            for (String path : selected) {
                if (!Constants.ADD_IMAGE_PATH_SAMPLE.equals(path)) {
                    images.add(path);
                }
            }
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                add(images, String.valueOf(clip.getItemAt(i).getUri()));
            }
        } else if (data.getData() != null) {
            add(images, data.getData().toString());
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SELECTED, images));
        finish();
    }

    private static void add(ArrayList<String> images, String uri) {
        if (images.size() < MAX_IMAGES && !images.contains(uri)) {
            images.add(uri);
        }
    }
}
