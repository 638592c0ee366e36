/*
 * Holds one band read from a JSON object and lets it pass between Android components as a
 * Parcelable. The JSON constructor fills the five fields from named keys, while writeToParcel and
 * the Parcel constructor move the same fields in one fixed order that the two must share.
 */
package com.peldatia.android.bandsdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.peldatia.android.bandsdk.util.JSONUtils;

import org.json.JSONObject;

public class Band implements Parcelable{
    String name;
    String bandKey;
    String coverImageUrl;
    int memberCount;
    boolean isGuildBand;

    /**
     * A null object returns early, leaving the strings null, the count 0 and the flag false.
     */
    public Band(JSONObject json) {
        if (json == null) {
            return;
        }
        this.name = JSONUtils.getString(json, "name");
        this.bandKey = JSONUtils.getString(json, "band_key");
        this.coverImageUrl = JSONUtils.getString(json, "cover_image_url");
        // optInt gives 0 when member_count is absent or not numeric, and optBoolean below gives
        // false in the same way.
        this.memberCount = json.optInt("member_count");
        this.isGuildBand = json.optBoolean("is_guild_band");
    }

    public String getName() {
        return name;
    }

    public String getBandKey() {
        return bandKey;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public boolean isGuildBand() {
        return isGuildBand;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.bandKey);
        dest.writeString(this.coverImageUrl);
        dest.writeInt(this.memberCount);
        // The flag is written as a byte 1 or 0 and read back as true for any nonzero byte.
        dest.writeByte(this.isGuildBand ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads must follow the exact order of writeToParcel; swapping two string reads would silently
     * exchange their values.
     */
    protected Band(Parcel in) {
        this.name = in.readString();
        this.bandKey = in.readString();
        this.coverImageUrl = in.readString();
        this.memberCount = in.readInt();
        this.isGuildBand = in.readByte() != 0;
    }

    public static final Creator<Band> CREATOR = new Creator<Band>() {
        @Override
        public Band createFromParcel(Parcel source) {
            return new Band(source);
        }

        @Override
        public Band[] newArray(int size) {
            return new Band[size];
        }
    };
}
