/*
 * Holds one band member read from a JSON object and parcels it. The JSON constructor reads three
 * strings and two flags, and writeToParcel and the Parcel constructor move them in one shared
 * order.
 */
package com.peldatia.android.bandsdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.peldatia.android.bandsdk.util.JSONUtils;

import org.json.JSONObject;

public class Member implements Parcelable{
    String userKey;
    String name;
    String profileImageUrl;
    boolean messageAllowed;
    boolean isAppMember;

    /**
     * A null object returns early, so strings stay null and both flags stay false.
     */
    public Member(JSONObject json) {
        if (json == null) {
            return;
        }

        this.userKey = JSONUtils.getString(json, "user_key");
        this.name = JSONUtils.getString(json, "name");
        this.profileImageUrl = JSONUtils.getString(json, "profile_image_url");
        // Both flags use optBoolean, so a missing or non-boolean value becomes false; for example
        // {"name":"a"} gives messageAllowed false and isAppMember false.
        this.messageAllowed = json.optBoolean("message_allowed");
        this.isAppMember = json.optBoolean("is_app_member");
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

    public boolean isAppMember() {
        return isAppMember;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userKey);
        dest.writeString(this.name);
        dest.writeString(this.profileImageUrl);
        // Each boolean goes out as its own byte, 1 for true and 0 for false.
        dest.writeByte(this.messageAllowed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAppMember ? (byte) 1 : (byte) 0);
    }

    /**
     * The two flag bytes are read in the order they were written; reading isAppMember first would
     * swap the two flags without any error.
     */
    protected Member(Parcel in) {
        this.userKey = in.readString();
        this.name = in.readString();
        this.profileImageUrl = in.readString();
        this.messageAllowed = in.readByte() != 0;
        this.isAppMember = in.readByte() != 0;
    }

    public static final Creator<Member> CREATOR = new Creator<Member>() {
        @Override
        public Member createFromParcel(Parcel source) {
            return new Member(source);
        }

        @Override
        public Member[] newArray(int size) {
            return new Member[size];
        }
    };
}
