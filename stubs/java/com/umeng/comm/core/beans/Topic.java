// Local stand-in for the Umeng community SDK.
package com.umeng.comm.core.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Topic implements Parcelable {
    public String id;
    public String name;
    public String desc;
    public String createTime;
    public String icon;
    public String customField;
    public boolean isFocused;
    public long feedCount;
    public long fansCount;
    public List<ImageItem> imageItems = new ArrayList<ImageItem>();

    public Topic() {
    }

    protected Topic(Parcel in) {
        id = in.readString();
        name = in.readString();
        desc = in.readString();
        createTime = in.readString();
        icon = in.readString();
        customField = in.readString();
        isFocused = in.readInt() != 0;
        feedCount = in.readLong();
        fansCount = in.readLong();
        in.readTypedList(imageItems, ImageItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeString(createTime);
        dest.writeString(icon);
        dest.writeString(customField);
        dest.writeInt(isFocused ? 1 : 0);
        dest.writeLong(feedCount);
        dest.writeLong(fansCount);
        dest.writeTypedList(imageItems);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Topic> CREATOR = new Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel in) {
            return new Topic(in);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };
}
