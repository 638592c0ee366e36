/*
 * Holds one friend entry read from a JSON object, tied to a band by bandKey and identified by
 * userKey, and parcels it. The JSON constructor reads four strings and a flag, and writeToParcel
 * and the Parcel constructor move them in the same fixed order.
 */
package com.peldatia.android.bandsdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.peldatia.android.bandsdk.util.JSONUtils;

import org.json.JSONObject;

public class Friend implements Parcelable {
    String bandKey;
    String userKey;
    String name;
    String profileImageUrl;
    boolean messageAllowed;

    /**
     * A null object returns early, so every string stays null and messageAllowed stays false.
     */
    public Friend(JSONObject json) {
        if (json == null) {
            return;
        }

        this.bandKey = JSONUtils.getString(json, "band_key");
        this.userKey = JSONUtils.getString(json, "user_key");
        this.name = JSONUtils.getString(json, "name");
        this.profileImageUrl = JSONUtils.getString(json, "profile_image_url");
        // optBoolean yields false when message_allowed is absent or not a boolean.
        this.messageAllowed = json.optBoolean("message_allowed");
    }

    public String getBandKey() {
        return bandKey;
    }

    public String getUserKey() {
        return userKey;
    }

    public String getName() {
        return name;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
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
        dest.writeString(this.bandKey);
        dest.writeString(this.userKey);
        dest.writeString(this.name);
        dest.writeString(this.profileImageUrl);
        // The boolean is written as a byte 1 or 0, and the Parcel constructor treats any nonzero
        // byte as true.
        dest.writeByte(this.messageAllowed ? (byte) 1 : (byte) 0);
    }

    /**
     * The read order must match writeToParcel exactly; the four strings carry no names, so a
     * reordered read would assign, for example, the name to userKey.
     */
    protected Friend(Parcel in) {
        this.bandKey = in.readString();
        this.userKey = in.readString();
        this.name = in.readString();
        this.profileImageUrl = in.readString();
        this.messageAllowed = in.readByte() != 0;
    }

    public static final Creator<Friend> CREATOR = new Creator<Friend>() {
        @Override
        public Friend createFromParcel(Parcel source) {
            return new Friend(source);
        }

        @Override
        public Friend[] newArray(int size) {
            return new Friend[size];
        }
    };
}
