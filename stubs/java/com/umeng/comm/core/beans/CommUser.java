// Local stand-in for the Umeng community SDK.
package com.umeng.comm.core.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class CommUser implements Parcelable {
    public String id;
    public String name;
    public String iconUrl;
    public int age;
    public Gender gender;
    public boolean isFollowed;
    public Permisson permisson = Permisson.NORMAL;

    public CommUser() {
    }

    public CommUser(String id) {
        this.id = id;
    }

    protected CommUser(Parcel in) {
        id = in.readString();
        name = in.readString();
        iconUrl = in.readString();
        age = in.readInt();
        gender = Gender.convertToEnum(in.readString());
        isFollowed = in.readInt() != 0;
        permisson = Permisson.valueOf(in.readString());
    }

    public String getId() {
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(iconUrl);
        dest.writeInt(age);
        dest.writeString(gender == null ? null : gender.toString());
        dest.writeInt(isFollowed ? 1 : 0);
        dest.writeString(permisson.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CommUser> CREATOR = new Creator<CommUser>() {
        @Override
        public CommUser createFromParcel(Parcel in) {
            return new CommUser(in);
        }

        @Override
        public CommUser[] newArray(int size) {
            return new CommUser[size];
        }
    };

    @Override
    public String toString() {
        return "CommUser{id=" + id + ", name=" + name + ", iconUrl=" + iconUrl + ", age=" + age
                + ", gender=" + gender + "}";
    }

    public enum Gender {
        MALE("male"), FEMALE("female");

        private final String value;

        Gender(String value) {
            this.value = value;
        }

        /** "male" or "female" to the value; anything else gives null. */
        public static Gender convertToEnum(String value) {
            for (Gender g : values()) {
                if (g.value.equals(value)) {
                    return g;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum Permisson {
        ADMIN, NORMAL
    }
}
