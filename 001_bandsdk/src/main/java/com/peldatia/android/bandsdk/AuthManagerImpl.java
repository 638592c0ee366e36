/*
 * Keeps the login session stored in a BandSharedPreference and runs its token lifecycle: login
 * through the Band app or a web activity, exchanging an authorization code for a token,
 * validating, refreshing, and judging expiry from the stored issue time and expires-in seconds.
 * Network calls go through ApiRunner with DelegatableApiCallback wrappers whose overrides add
 * storage or retry steps around the caller's callbacks. ApiRunner and ApiRequest call
 * getLoginState, refreshAccessToken and validateAndRefreshAccessTokenAfterRequest, so every
 * request shares the token state held in the preference. A failed refresh clears that state and,
 * when the context is an Activity and the callbacks are LoginCallbacks, starts login again.
 */
package com.peldatia.android.bandsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.VolleyError;
import com.peldatia.android.bandsdk.activity.BandAuthWebActivity;
import com.peldatia.android.bandsdk.api.ApiCallbacks;
import com.peldatia.android.bandsdk.api.DelegatableApiCallback;
import com.peldatia.android.bandsdk.api.LoginCallbacks;
import com.peldatia.android.bandsdk.apis.AccountApis;
import com.peldatia.android.bandsdk.apis.AccountApis_;
import com.peldatia.android.bandsdk.apis.AuthApis;
import com.peldatia.android.bandsdk.apis.AuthApis_;
import com.peldatia.android.bandsdk.constant.BandConstants;
import com.peldatia.android.bandsdk.entity.AccessToken;
import com.peldatia.android.bandsdk.entity.Profile;
import com.peldatia.android.bandsdk.log.Logger;
import com.peldatia.android.bandsdk.log.LoggerFactory;
import com.peldatia.android.bandsdk.util.BandPackageUtils;
import com.peldatia.band.annotations.api.Api;

import java.util.Date;
import java.util.Locale;

final class AuthManagerImpl implements AuthManager {

    private static final Logger logger = LoggerFactory.getLogger(AuthManagerImpl.class);

    /**
     * 10 * 60 * 1000 = 600,000 ms; a token counts as close to expiry during this final window
     * before its expiry time.
     */
    private static final long TOKEN_REFRESH_PREPARE_TIME = 10 * 60 * 1000; // 10 min

    private BandSharedPreference preference;

    /**
     * Client id and secret are sent with the login intent, the authorize URL and both token
     * requests.
     */
    private String clientId;
    private String clientSecret;

    private AccountApis accountApis = new AccountApis_();
    private AuthApis authApis = new AuthApis_();

    /**
     * These states come only from stored times in getLoginState; no server call is involved.
     */
    public enum LoginState { LOGIN, LOGIN_BUT_EXPIRED, LOGOUT }

    @Override
    public String getStoredAccessToken() {
        return preference.getAccessToken();
    }

    @Override
    public String getStoredUserKey() {
        return preference.getUserKey();
    }

    /**
     * Validates first and refreshes only when validation fails with either an auth failure or
     * another error.
     */
    @Override
    public void checkAndRefreshAccessToken(Context context, ApiCallbacks<AccessToken> callback) {
        validateAndRefreshAccessTokenBeforeRequest(context, callback);
    }

    AuthManagerImpl(BandSharedPreference preference, String clientId, String clientSecret) {
        this.preference = preference;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    /* package */
    void launchLoginActivity(Activity activity, LoginCallbacks<AccessToken> callback) {
        // The Band app path needs both the app installed and login available; if not, or if
        // starting its activity throws, the web login is used instead.
        if (BandPackageUtils.isBandInstalled(activity) && BandPackageUtils.isLoginAvailable(activity)) {
            try {
                Intent intent = new Intent(BandConstants.BAND_APP_AUTH_ACTION_NAME);
                intent.setPackage(BandPackageUtils.getBandPackageName());
                intent.putExtra(BandConstants.PARAM_CLIENT_ID, clientId);
                intent.putExtra(BandConstants.PARAM_RESPONSE_TYPE, BandConstants.RESPONSE_TYPE_CODE);
                // The result comes back to the activity's onActivityResult under REQUEST_AUTH
                // rather than through the callback.
                activity.startActivityForResult(intent, BandConstants.REQUEST_AUTH);
            } catch (Exception e) {
                logger.e(e);
                launchWebLoginActivity(activity, callback);
            }
        } else {
            launchWebLoginActivity(activity, callback);
        }
    }

    private void launchWebLoginActivity(Activity activity, LoginCallbacks<AccessToken> callback) {
        try {
            Intent intent = new Intent(activity, BandAuthWebActivity.class);
            // This Api is never run through ApiRunner; it only supplies the authorize URL that
            // becomes the intent data for BandAuthWebActivity.
            Api<Void> api = authApis.authorize(
                    clientId,
                    Locale.getDefault().toString(),
                    BandPackageUtils.getApplicationKeyHash(activity)
            );
            intent.setData(Uri.parse(api.getUrl(true,
                    HostAddress.parse(api.getHost()).getHostAddress())));
            activity.startActivityForResult(intent, BandConstants.REQUEST_AUTH);
        } catch (Exception e) {
            logger.e(e);
            // Only this web path reports failure to the callback, as a VolleyError carrying the
            // exception message.
            callback.onError(new VolleyError(e.getMessage()));
        }
    }


    /**
     * Example: issueTime T and expires 3600 give expiry T + 3,600,000 ms, so this returns true
     * only when now lies strictly between T + 3,000,000 and T + 3,600,000; once expiry has passed
     * it returns false.
     */
    boolean isClosedToAccessTokenExpired() {
        long issueTime = preference.getIssueTime();
        int expires = preference.getExpiresIn();
        Date issueDate = new Date(issueTime);
        // expires is widened to long before the multiplication, so large second counts cannot
        // overflow int.
        Date expiredDate = new Date(issueTime + expires * 1000L);

        logger.d("isClosedToAccessTokenExpired() issueDate : %s, expiredDate : %s",
                issueDate.toLocaleString(), expiredDate.toLocaleString());

        // A zero issue time or expiry means no stored token; the dates logged above are then built
        // from zero values.
        if (issueTime == 0L || expires == 0) {
            return false;
        }

        long currentTime = System.currentTimeMillis();

        if (issueTime + expires * 1000L - TOKEN_REFRESH_PREPARE_TIME < currentTime && currentTime < issueTime + expires * 1000L) {
            return true;
        }
        return false;
    }

    /**
     * The instant exactly at expiry still counts as LOGIN because after() is strict; the
     * pre-expiry refresh window is handled separately by isClosedToAccessTokenExpired.
     */
    LoginState getLoginState() {
        long issueTime = preference.getIssueTime();
        int expires = preference.getExpiresIn();
        Date currentDate = new Date();
        Date expiredDate = new Date(issueTime + expires * 1000L);

        if (issueTime == 0 || expires == 0) {
            return LoginState.LOGOUT;
        } else if (currentDate.after(expiredDate)) {
            return LoginState.LOGIN_BUT_EXPIRED;
        }
        return LoginState.LOGIN;
    }


    void validateAndRefreshAccessTokenBeforeRequest(final Context context, final ApiCallbacks<AccessToken> callbacks) {
        ApiRunner runner = ApiRunner.getInstance(context);
        // On success the caller receives the stored token info rather than a new token; either
        // failure path retries with a refresh, using the same callbacks.
        runner.run(accountApis.validateAccessToken(), new DelegatableApiCallback<Void>(callbacks) {
            @Override
            public void onResponse(Void response) {
                callbacks.onResponse(preference.getAccessTokenInfo());
            }

            @Override
            public void onAuthFailure(VolleyError error) {
                refreshAccessToken(context, callbacks); // 만료 or 없는데 밸리데이션을 시도 했을 경우에 대한 refresh
            }

            @Override
            public void onError(VolleyError error) {
                refreshAccessToken(context, callbacks);
            }
        });
    }

    /**
     * ApiRequest calls this after every delivered response or error; the refresh is started only
     * inside the pre-expiry window, and its result is ignored.
     */
    void validateAndRefreshAccessTokenAfterRequest(final Context context) {
        if (isClosedToAccessTokenExpired()) {
            refreshAccessToken(context, new ApiCallbacks<AccessToken>() {
                @Override
                public void onResponse(AccessToken response) { }
            });
        }
    }


    void getAccessToken(final Activity activity, String authorizationCode, final ApiCallbacks<AccessToken> apiCallbacks) {
        ApiRunner runner = ApiRunner.getInstance(activity);
        // The authorization code is exchanged with the current time in seconds, e.g. 123,456 ms
        // becomes 123.
        runner.run(
                authApis.issueAccessToken(clientId, authorizationCode, System.currentTimeMillis() / 1000, clientSecret),
                new DelegatableApiCallback<AccessToken>(apiCallbacks) {
                    @Override
                    public void onResponse(AccessToken accessToken) {
                        // The token is stored before the caller is notified, so the caller gets
                        // the info just saved.
                        preference.setAccessToken(accessToken);
                        apiCallbacks.onResponse(preference.getAccessTokenInfo());

                        // token 발급 직후 추가적인 정보 API
                        ApiRunner.getInstance(activity).run(accountApis.getProfile(), new ApiCallbacks<Profile>() {
                            @Override
                            public void onResponse(Profile profile) {
                                preference.setUserKey(profile.getUserKey());
                            }
                        });
                    }
                }
        );
    }

    /**
     * Uses the stored refresh token; ApiRunner also calls this directly for GAME requests when the
     * state is LOGIN_BUT_EXPIRED.
     */
    public void refreshAccessToken(final Context context, final ApiCallbacks<AccessToken> callbacks) {
        final ApiRunner runner = ApiRunner.getInstance(context);
        runner.run(
                authApis.refreshAccessToken(
                        clientId,
                        preference.getRefreshToken(),
                        System.currentTimeMillis() / 1000,
                        clientSecret
                ),
                new DelegatableApiCallback<AccessToken>(callbacks) {
                    @Override
                    public void onResponse(AccessToken response) {
                        // Storing first means later requests and the caller's onResponse both see
                        // the new token.
                        preference.setAccessToken(response);
                        callbacks.onResponse(response);

                        // The acknowledgement carries the newly issued refresh token, and its
                        // result is ignored.
                        runner.run(authApis.sendAckForRefreshSuccess(response.getRefreshToken()), new ApiCallbacks<Void>() {
                            @Override
                            public void onResponse(Void aVoid) { }
                        });
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // Any refresh error wipes the stored session before deciding what to do
                        // next.
                        preference.clear();
                        // Login restarts only when both conditions hold; otherwise the error goes
                        // to the wrapped callbacks.
                        if (context instanceof Activity && callbacks instanceof LoginCallbacks) {
                            launchLoginActivity((Activity)context, (LoginCallbacks) callbacks);
                        } else {
                            super.onError(error);
                        }
                    }

                    @Override
                    public void onAuthFailure(VolleyError error) {
                        // Auth failure is handled exactly like onError: clear, then re-login or
                        // delegate.
                        preference.clear();
                        if (context instanceof Activity && callbacks instanceof LoginCallbacks) {
                            launchLoginActivity((Activity)context, (LoginCallbacks) callbacks);
                        } else {
                            super.onAuthFailure(error);
                        }
                    }
                }
        );
    }



}
