/*
 * Stores the access token, refresh token, lifetime, issue time and user key in a private
 * SharedPreferences file named band_sdk_preference, one key each. Every instance opens the same
 * file, so a store created elsewhere, as RequestHeaderGeneratorFactory does, sees the same tokens.
 * Writes use commit, so they reach storage before the call returns. The getters give null or zero
 * when nothing is stored.
 */
package com.peldatia.android.bandsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldatia.android.bandsdk.entity.AccessToken;

/**
 * The stored token pair, its lifetime and the signed-in user's key.
 */
class BandSharedPreference {

    private static final String PREFERENCE_NAME = "band_sdk_preference";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_EXPIRES_IN = "expires_in";
    private static final String KEY_ISSUE_TIME = "issue_time";
    private static final String KEY_USER_KEY = "user_key";

    private final SharedPreferences preferences;

    BandSharedPreference(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    String getAccessToken() {
        return preferences.getString(KEY_ACCESS_TOKEN, null);
    }

    String getRefreshToken() {
        return preferences.getString(KEY_REFRESH_TOKEN, null);
    }

    int getExpiresIn() {
        return preferences.getInt(KEY_EXPIRES_IN, 0);
    }

    long getIssueTime() {
        return preferences.getLong(KEY_ISSUE_TIME, 0L);
    }

    String getUserKey() {
        return preferences.getString(KEY_USER_KEY, null);
    }

    /**
     * All four token values are written in one edit, so a reader never sees a new access token
     * next to an old refresh token.
     */
    void setAccessToken(AccessToken accessToken) {
        preferences.edit()
                .putString(KEY_ACCESS_TOKEN, accessToken.getAccessToken())
                .putString(KEY_REFRESH_TOKEN, accessToken.getRefreshToken())
                .putInt(KEY_EXPIRES_IN, accessToken.getExpiresIn())
                .putLong(KEY_ISSUE_TIME, accessToken.getIssuedAt())
                .commit();
    }

    void setUserKey(String userKey) {
        preferences.edit().putString(KEY_USER_KEY, userKey).commit();
    }

    /**
     * The arguments go in the order refresh token, access token, lifetime, issue time. After
     * clear, this returns nulls and zeros.
     */
    AccessToken getAccessTokenInfo() {
        return new AccessToken(getRefreshToken(), getAccessToken(), getExpiresIn(), getIssueTime());
    }

    /**
     * Removes every key, the user key included.
     */
    void clear() {
        preferences.edit().clear().commit();
    }
}
