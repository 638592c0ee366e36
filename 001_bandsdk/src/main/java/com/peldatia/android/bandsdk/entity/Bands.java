/*
 * Builds a list of Band entries from the "bands" array of a JSON object and parcels that list.
 * Each array element that is a JSON object becomes one Band through its JSON constructor, and
 * writeTypedList with createTypedArrayList(Band.CREATOR) carries the list across a Parcel.
 */
package com.peldatia.android.bandsdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Bands implements Parcelable {
    List<Band> bandList = new ArrayList<>();

    /**
     * A null object or a missing "bands" array leaves the list empty rather than null.
     */
    public Bands(JSONObject json) {
        if (json == null) {
            return;
        }

        JSONArray bands = json.optJSONArray("bands");

        if (bands == null) {
            return;
        }

        int size = bands.length();

        for(int i = 0; i<size; i++) {
            JSONObject band = bands.optJSONObject(i);

            // optJSONObject returns null for elements that are not objects, and those are skipped,
            // so three elements of which one is a number yield two bands.
            if (band == null) {
                continue;
            }

            bandList.add(new Band(band));
        }
    }
    public List<Band> getBandList() {
        return bandList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.bandList);
    }

    protected Bands(Parcel in) {
        this.bandList = in.createTypedArrayList(Band.CREATOR);
    }

    public static final Creator<Bands> CREATOR = new Creator<Bands>() {
        @Override
        public Bands createFromParcel(Parcel source) {
            return new Bands(source);
        }

        @Override
        public Bands[] newArray(int size) {
            return new Bands[size];
        }
    };
}
