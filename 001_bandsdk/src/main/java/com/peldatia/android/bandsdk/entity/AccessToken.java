package com.peldatia.android.bandsdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Holds the OAuth token pair with its lifetime. expiresIn is in seconds and issuedAt in
 * milliseconds, so expiresIn 3600 ends at issuedAt + 3,600,000 ms.
 */
public class AccessToken implements Parcelable {
    private int expiresIn;
    private long issuedAt;
    private String refreshToken;
    private String accessToken;

    /**
     * A null json leaves both tokens null and both numbers 0. Missing keys give empty strings and
     * 0 through optString/optInt.
     */
    public AccessToken(JSONObject json) {
        if (json == null) {
            return;
        }

        refreshToken = json.optString("refresh_token");
        accessToken = json.optString("access_token");
        expiresIn = json.optInt("expires_in");
        // The issue time is the local clock when the response is parsed, so the lifetime counts
        // from parsing, not from the server.
        issuedAt = System.currentTimeMillis();
    }

    /**
     * 액세스토큰을 생성한다.
     *
     * @param refreshToken refresh token
     * @param accessToken access token
     * @param expiresIn access token expires in
     * @param issuedAt access token issued at
     */
    public AccessToken(String refreshToken, String accessToken, int expiresIn, long issuedAt) {
        this.refreshToken = refreshToken;
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        this.issuedAt = issuedAt;
    }

    /**
     * 리프레시 토큰을 반환한다.
     * @return refresh token
     */
    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * 엑세스 토큰을 반환한다.
     * @return access token
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * 엑세스 토큰의 유효기간(초)을 반환한다.<br/>
     *
     * @return access token's expires in(second)
     */
    public int getExpiresIn() {
        return expiresIn;
    }

    /**
     * 엑세스 토큰이 발급된 시간을 반환한다.
     *
     * @return access token issued at
     */
    public long getIssuedAt() {
        return issuedAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel fields are positional: this order must match AccessToken(Parcel) exactly.
        dest.writeInt(this.expiresIn);
        dest.writeLong(this.issuedAt);
        dest.writeString(this.refreshToken);
        dest.writeString(this.accessToken);
    }

    protected AccessToken(Parcel in) {
        this.expiresIn = in.readInt();
        this.issuedAt = in.readLong();
        this.refreshToken = in.readString();
        this.accessToken = in.readString();
    }

    public static final Creator<AccessToken> CREATOR = new Creator<AccessToken>() {
        @Override
        public AccessToken createFromParcel(Parcel source) {
            return new AccessToken(source);
        }

        @Override
        public AccessToken[] newArray(int size) {
            return new AccessToken[size];
        }
    };
}
