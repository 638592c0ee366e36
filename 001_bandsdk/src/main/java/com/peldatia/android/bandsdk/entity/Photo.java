/*
 * Holds one photo's size, address, key, counts, creation time and video-thumbnail flag read from
 * JSON, and parcels all eight fields. The JSON constructor applies defaults for missing keys, and
 * writeToParcel and the Parcel constructor share a fixed field order.
 */
package com.peldatia.android.bandsdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.peldatia.android.bandsdk.util.JSONUtils;

import org.json.JSONObject;

public class Photo implements Parcelable{
    private int width;
    private int height;
    private String url;
    private String photoKey;
    private int commentCount;
    private int emotionCount;
    private long createdAt;
    private boolean isVideoThumbnail;

    /**
     * A null object returns early, so the numbers stay 0, both strings stay null and the flag
     * stays false.
     */
    public Photo(JSONObject json) {
        if (json == null) {
            return;
        }

        // optInt gives 0 for a missing or non-numeric key, so a photo without width and height
        // reports 0 by 0.
        width = json.optInt("width");
        height = json.optInt("height");
        // Both strings pass "" as their fallback value to JSONUtils.getString.
        url = JSONUtils.getString(json, "url", "");
        photoKey = JSONUtils.getString(json, "photo_key", "");
        commentCount = json.optInt("comment_count");
        emotionCount = json.optInt("emotion_count");
        // created_at is read with optLong, so it becomes 0 when absent; the code keeps whatever
        // unit the JSON uses.
        createdAt = json.optLong("created_at");
        isVideoThumbnail = json.optBoolean("is_video_thumbnail");
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getUrl() {
        return url;
    }

    public String getPhotoKey() {
        return photoKey;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getEmotionCount() {
        return emotionCount;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public boolean isVideoThumbnail() {
        return isVideoThumbnail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.url);
        dest.writeString(this.photoKey);
        dest.writeInt(this.commentCount);
        dest.writeInt(this.emotionCount);
        dest.writeLong(this.createdAt);
        // The flag is stored as a byte 1 or 0.
        dest.writeByte(this.isVideoThumbnail ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads must follow writeToParcel's order of int, int, string, string, int, int, long, byte;
     * reading one field out of step would shift every value after it.
     */
    protected Photo(Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
        this.url = in.readString();
        this.photoKey = in.readString();
        this.commentCount = in.readInt();
        this.emotionCount = in.readInt();
        this.createdAt = in.readLong();
        this.isVideoThumbnail = in.readByte() != 0;
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            return new Photo(source);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
