/*
 * Holds a user's key, name, image and two flags read from JSON, and parcels them. All five fields
 * are final and are set exactly once, either in the JSON constructor or in the Parcel constructor,
 * and both follow the same write order.
 */
package com.peldatia.android.bandsdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.peldatia.android.bandsdk.util.JSONUtils;

import org.json.JSONObject;

public class Profile implements Parcelable{
    private final String userKey;
    private final String userName;
    private final String profileImageUrl;
    private final boolean isConnected;
    private final boolean messageAllowed;

    /**
     * There is no null check here, so a null object makes the optBoolean calls throw
     * NullPointerException; callers must pass a non-null object.
     */
    public Profile(JSONObject json) {
        this.profileImageUrl = JSONUtils.getString(json, "profile_image_url", "");
        this.userKey = JSONUtils.getString(json, "user_key", "");
        this.userName = JSONUtils.getString(json, "name", "");
        // isConnected is read from is_app_member, and both flags default to true, so {"name":"a"}
        // gives isConnected true and messageAllowed true.
        this.isConnected = json.optBoolean("is_app_member", true);
        this.messageAllowed = json.optBoolean("message_allowed", true);
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getUserKey() {
        return userKey;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public boolean isMessageAllowed() {
        return messageAllowed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order starts with profileImageUrl rather than following the field declaration
        // order, and the Parcel constructor reads in this same order.
        dest.writeString(this.profileImageUrl);
        dest.writeString(this.userKey);
        dest.writeString(this.userName);
        dest.writeByte(this.isConnected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.messageAllowed ? (byte) 1 : (byte) 0);
    }

    protected Profile(Parcel in) {
        this.profileImageUrl = in.readString();
        this.userKey = in.readString();
        this.userName = in.readString();
        this.isConnected = in.readByte() != 0;
        this.messageAllowed = in.readByte() != 0;
    }

    public static final Creator<Profile> CREATOR = new Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel source) {
            return new Profile(source);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };
}
