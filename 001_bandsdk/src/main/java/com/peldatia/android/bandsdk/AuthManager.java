/*
 * Public auth operations: read the stored access token and user key, and check-then-refresh the
 * access token through callbacks.
 */
package com.peldatia.android.bandsdk;

import android.content.Context;

import com.peldatia.android.bandsdk.api.ApiCallbacks;
import com.peldatia.android.bandsdk.entity.AccessToken;

public interface AuthManager {

    String getStoredAccessToken();

    String getStoredUserKey();

    void checkAndRefreshAccessToken(Context context, ApiCallbacks<AccessToken> callback);

}
