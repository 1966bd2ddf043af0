// Local stand-in for the Umeng community SDK.
package com.umeng.comm.core.imageloader;

import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/** Shows local images (paths or content/file URIs); while paused, requests wait for resume(). */
public class UMImageLoader {
    private final Map<ImageView, String> mPending = new LinkedHashMap<ImageView, String>();
    private boolean mPaused;

    public void displayImage(String path, ImageView view) {
        if (mPaused) {
            mPending.put(view, path);
            return;
        }
        mPending.remove(view);
        view.setImageURI(path.startsWith(File.separator) ? Uri.fromFile(new File(path)) : Uri.parse(path));
    }

    public void pause() {
        mPaused = true;
    }

    public void resume() {
        mPaused = false;
        Map<ImageView, String> pending = new LinkedHashMap<ImageView, String>(mPending);
        mPending.clear();
        for (Map.Entry<ImageView, String> entry : pending.entrySet()) {
            displayImage(entry.getValue(), entry.getKey());
        }
    }
}
