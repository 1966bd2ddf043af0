/*
 * Pairs a URL string with a Bitmap in memory. Unlike the model beans around it, it is not
 * Serializable, so it cannot go into an Intent as a Serializable extra.
 */
package com.bratetor.zhongyujiaoyu.model;

import android.graphics.Bitmap;

/**
 * 科室图片：url 为该科室医生列表地址，bitmap 为科室图片
 */
public class KsPicInfo {
    private String url;
    private Bitmap bitmap;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
