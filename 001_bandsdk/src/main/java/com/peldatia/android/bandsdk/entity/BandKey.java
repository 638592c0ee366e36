/*
 * Wraps the band_key string from a JSON object and carries it across a Parcel as a single string.
 */
package com.peldatia.android.bandsdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.peldatia.android.bandsdk.util.JSONUtils;

import org.json.JSONObject;

public class BandKey implements Parcelable {
    private String bandKey;

    /**
     * A null object leaves bandKey null instead of throwing.
     */
    public BandKey(JSONObject json) {
        if (json == null) {
            return;
        }

        this.bandKey = JSONUtils.getString(json, "band_key");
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
        // This one string is the whole parcel payload, so the Parcel constructor reads exactly one
        // string back.
        dest.writeString(this.bandKey);
    }

    protected BandKey(Parcel in) {
        this.bandKey = in.readString();
    }

    public static final Creator<BandKey> CREATOR = new Creator<BandKey>() {
        @Override
        public BandKey createFromParcel(Parcel source) {
            return new BandKey(source);
        }

        @Override
        public BandKey[] newArray(int size) {
            return new BandKey[size];
        }
    };
}
