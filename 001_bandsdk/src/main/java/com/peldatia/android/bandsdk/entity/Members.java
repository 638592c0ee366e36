/*
 * Collects Member entries from the "members" array of a JSON object and parcels them as a list.
 * writeList records each element's class, so the Parcel constructor must hand Member's class
 * loader to readList for the list to be rebuilt.
 */
package com.peldatia.android.bandsdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Members implements Parcelable{
    List<Member> memberList = new ArrayList<>();

    /**
     * A null object or a missing "members" array leaves memberList as an empty list.
     */
    public Members(JSONObject json) {
        if (json == null) {
            return;
        }

        JSONArray members = json.optJSONArray("members");

        if (members == null) {
            return;
        }

        int size = members.length();

        for(int i = 0; i<size; i++) {
            JSONObject member = members.optJSONObject(i);

            // Elements that are not JSON objects are skipped, so the list length can be smaller
            // than the array length.
            if (member == null) {
                continue;
            }

            memberList.add(new Member(member));
        }
    }

    public List<Member> getMemberList() {
        return memberList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.memberList);
    }

    protected Members(Parcel in) {
        this.memberList = new ArrayList<>();
        // readList appends into the fresh list created just above, using Member's class loader to
        // resolve each stored element.
        in.readList(this.memberList, Member.class.getClassLoader());
    }

    public static final Creator<Members> CREATOR = new Creator<Members>() {
        @Override
        public Members createFromParcel(Parcel source) {
            return new Members(source);
        }

        @Override
        public Members[] newArray(int size) {
            return new Members[size];
        }
    };
}
