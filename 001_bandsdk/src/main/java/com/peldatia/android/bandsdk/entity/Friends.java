/*
 * Collects Friend entries from the "friends" array of a JSON object and parcels them as a list.
 * writeList stores each element together with its class, which is why the Parcel constructor
 * passes Friend's class loader to readList.
 */
package com.peldatia.android.bandsdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Friends implements Parcelable {
    List<Friend> friendList = new ArrayList<>();

    /**
     * A null object or a missing "friends" array leaves friendList empty, not null.
     */
    public Friends(JSONObject json) {
        if (json == null) {
            return;
        }

        JSONArray friends = json.optJSONArray("friends");

        if (friends == null) {
            return;
        }

        int size = friends.length();

        for(int i = 0; i<size; i++) {
            JSONObject friend = friends.optJSONObject(i);

            // Array elements that are not JSON objects come back null from optJSONObject and are
            // dropped.
            if (friend == null) {
                continue;
            }

            friendList.add(new Friend(friend));
        }

    }

    public List<Friend> getFriendList() {
        return friendList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.friendList);
    }

    protected Friends(Parcel in) {
        this.friendList = new ArrayList<>();
        // The class loader lets readList resolve the Friend type recorded for each stored element.
        in.readList(this.friendList, Friend.class.getClassLoader());
    }

    public static final Creator<Friends> CREATOR = new Creator<Friends>() {
        @Override
        public Friends createFromParcel(Parcel source) {
            return new Friends(source);
        }

        @Override
        public Friends[] newArray(int size) {
            return new Friends[size];
        }
    };
}
