package com.bratetor.zhongyujiaoyu.chat;

/**
 * An image to upload as a file part: its bytes and MIME type.
 */
public class ImageData {
    private final String mimeType;
    private final byte[] data;

    public ImageData(String mimeType, byte[] data) {
        this.mimeType = mimeType;
        this.data = data;
    }

    public String getMimeType() {
        return mimeType;
    }

    public byte[] getData() {
        return data;
    }
}
