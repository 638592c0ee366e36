/*
 * Holds one quota: the total, the remaining amount and the expiry value read from JSON, and
 * parcels them as int, int, long.
 */
package com.peldatia.android.bandsdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Quota implements Parcelable {
    private int total;
    private int remaining;
    private long expiredIn;

    /**
     * A null object leaves all three values at 0, and Quotas relies on this when a quota type is
     * missing.
     */
    public Quota(JSONObject json) {
        if (json == null) {
            return;
        }
        // Each key falls back to 0 when absent, so {"total":100} gives total 100, remaining 0 and
        // expiredIn 0.
        this.total = json.optInt("total", 0);
        this.remaining = json.optInt("remaining", 0);
        this.expiredIn = json.optLong("expired_in", 0);
    }

    /**
     * 해당 타입의 할당량을 리턴한다.
     *
     * @return quota
     */
    public int getTotal() {
        return total;
    }

    /**
     * 사용 가능한 해당 타입의 할당 잔량을 리턴한다.
     *
     * @return remaining quota
     */
    public int getRemaining() {
        return remaining;
    }

    /**
     * 만료시간을 리턴한다.
     *
     * @return expired in
     */
    public long getExpiredIn() {
        return expiredIn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.total);
        dest.writeInt(this.remaining);
        // The long goes last, and the Parcel constructor reads int, int, long in the same order.
        dest.writeLong(this.expiredIn);
    }

    protected Quota(Parcel in) {
        this.total = in.readInt();
        this.remaining = in.readInt();
        this.expiredIn = in.readLong();
    }

    public static final Creator<Quota> CREATOR = new Creator<Quota>() {
        @Override
        public Quota createFromParcel(Parcel source) {
            return new Quota(source);
        }

        @Override
        public Quota[] newArray(int size) {
            return new Quota[size];
        }
    };
}
