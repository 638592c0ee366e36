/*
 * Records a band key and whether the user belongs to that band, read from JSON and parcelled as a
 * string followed by a flag byte.
 */
package com.peldatia.android.bandsdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.peldatia.android.bandsdk.util.JSONUtils;

import org.json.JSONObject;

public class OfficialBand implements Parcelable{
    String bandKey;
    boolean isMember;

    /**
     * With a null object the key stays null, not the empty-string default below, and isMember
     * stays false.
     */
    public OfficialBand(JSONObject json) {
        if (json == null) {
            return;
        }

        // The three-argument getString passes "" as the fallback value for band_key.
        this.bandKey = JSONUtils.getString(json, "band_key", "");
        // optBoolean yields false when is_member is missing.
        this.isMember = json.optBoolean("is_member");
    }

    public boolean isMember() {
        return isMember;
    }

    public String getBandKey() {
        return bandKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is key then flag, and the Parcel constructor reads in that same order.
        dest.writeString(bandKey);
        dest.writeByte(isMember ? (byte) 1 : (byte) 0);
    }

    protected OfficialBand(Parcel in) {
        this.bandKey = in.readString();
        this.isMember = in.readByte() != 0;
    }

    public static final Creator<OfficialBand> CREATOR = new Creator<OfficialBand>() {
        @Override
        public OfficialBand createFromParcel(Parcel source) {
            return new OfficialBand(source);
        }

        @Override
        public OfficialBand[] newArray(int size) {
            return new OfficialBand[size];
        }
    };
}
