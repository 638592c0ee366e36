/*
 * Holds a post writer's user key, name and profile image URL. It is built from a JSON object or
 * rebuilt from a Parcel. The JSON constructor reads user_key, name and profile_image_url through
 * JSONUtils.getString. The Parcel constructor and writeToParcel move the same three strings in the
 * same order.
 */
package com.peldatia.android.bandsdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.peldatia.android.bandsdk.util.JSONUtils;

import org.json.JSONObject;

/**
 * The writer of a post. Field order in writeToParcel and Author(Parcel) must stay identical.
 */
public class Author implements Parcelable {
    String userKey;
    String name;
    String profileImageUrl;

    /**
     * A null json leaves all strings null.
     */
    public Author(JSONObject json) {
        if (json == null) {
            return;
        }

        this.userKey = JSONUtils.getString(json, "user_key");
        this.name = JSONUtils.getString(json, "name");
        this.profileImageUrl = JSONUtils.getString(json, "profile_image_url");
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userKey);
        dest.writeString(this.name);
        dest.writeString(this.profileImageUrl);
    }

    protected Author(Parcel in) {
        this.userKey = in.readString();
        this.name = in.readString();
        this.profileImageUrl = in.readString();
    }

    /**
     * Android finds this public static field by name when it recreates an Author, or an array of
     * them, from a Parcel.
     */
    public static final Creator<Author> CREATOR = new Creator<Author>() {
        @Override
        public Author createFromParcel(Parcel source) {
            return new Author(source);
        }

        @Override
        public Author[] newArray(int size) {
            return new Author[size];
        }
    };
}
