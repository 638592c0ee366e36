/*
 * Parses one post from JSON: its content, a list of Photo objects built from the "photos" array,
 * an Author built from the "author" object, and scalar fields. It parcels them with Photo as a
 * typed list and Author as a nested Parcelable, in one order that the Parcel constructor repeats.
 */
package com.peldatia.android.bandsdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.peldatia.android.bandsdk.util.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostInfo implements Parcelable{
    private String content;
    private List<Photo> photos;
    private Author author;
    private String postKey;
    private long createdAt;
    private int commentCount;
    private boolean isMultilingual;

    /**
     * With a null object every field keeps its default, so getPhotos returns null and not an empty
     * list.
     */
    public PostInfo(JSONObject json) throws JSONException {
        if (json == null) {
            return;
        }
        content = JSONUtils.getString(json, "content", "");

        // For a non-null object photos is always a list, and it is empty when the "photos" array
        // is missing.
        photos = new ArrayList<>();
        JSONArray jsonPhotos = json.optJSONArray("photos");

        if (jsonPhotos != null) {
            int length = jsonPhotos.length();
            for (int i = 0; i < length; i++) {

                // getJSONObject throws JSONException when an element is not an object, so one bad
                // element stops the whole constructor instead of being skipped.
                Photo photo = new Photo(jsonPhotos.getJSONObject(i));
                photos.add(photo);
            }
        }

        // optJSONObject returns null when "author" is missing, and that null is passed to the
        // Author constructor.
        author = new Author(json.optJSONObject("author"));
        postKey = JSONUtils.getString(json, "post_key", "");
        createdAt = json.optLong("created_at");
        commentCount = json.optInt("comment_count");
        isMultilingual = json.optBoolean("is_multilingual");
    }

    public String getContent() {
        return content;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public Author getAuthor() {
        return author;
    }

    public String getPostKey() {
        return postKey;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public boolean isMultilingual() {
        return isMultilingual;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeTypedList(this.photos);
        // writeParcelable records the author's class as well as its data, which is why the reader
        // passes Author's class loader.
        dest.writeParcelable(this.author, 0);
        dest.writeString(this.postKey);
        dest.writeLong(this.createdAt);
        dest.writeInt(this.commentCount);
        dest.writeByte(this.isMultilingual ? (byte) 1 : (byte) 0);
    }

    protected PostInfo(Parcel in) {
        this.content = in.readString();
        // createTypedArrayList with Photo.CREATOR pairs with writeTypedList on the write side.
        this.photos = in.createTypedArrayList(Photo.CREATOR);
        this.author = in.readParcelable(Author.class.getClassLoader());
        this.postKey = in.readString();
        this.createdAt = in.readLong();
        this.commentCount = in.readInt();
        this.isMultilingual = in.readByte() != 0;
    }

    public static final Creator<PostInfo> CREATOR = new Creator<PostInfo>() {
        @Override
        public PostInfo createFromParcel(Parcel source) {
            return new PostInfo(source);
        }

        @Override
        public PostInfo[] newArray(int size) {
            return new PostInfo[size];
        }
    };
}
