/*
 * Listener that receives a bitmap with its URL, plus a separate completion signal.
 */
package com.bratetor.zhongyujiaoyu.callback;

import android.graphics.Bitmap;

public interface ImageCallback {
    void onImageLoaded(String url, Bitmap bitmap);
    void onComplete();
}
