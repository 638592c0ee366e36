/*
 * Drives the login flows against the test server: web login through BandAuthWebActivity, Band app
 * login and its version check, cancel and error results, and a stored token being validated,
 * refreshed or cleared. Most tests start with signIn from SdkTestCase. They then overwrite the
 * stored preferences with storeToken so the token looks rejected, near expiry or expired, and
 * watch which callbacks arrive and what the store holds afterwards. Asynchronous answers are
 * awaited through Calls.await and waitFor, which pump the main looper where Volley delivers.
 */
package com.peldatia.android.bandsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.peldatia.android.bandsdk.activity.BandAuthWebActivity;
import com.peldatia.android.bandsdk.entity.AccessToken;
import com.peldatia.android.bandsdk.entity.Profile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class LoginTest extends SdkTestCase {

    /**
     * One recorder shared by every login call within a test, so its events build up across calls,
     * as the cancel-then-authFailure sequence below relies on.
     */
    private final Calls<AccessToken> login = new Calls<>();

    @Test
    public void webLoginStoresTheTokenAndTheUserKey() throws Exception {
        AccessToken token = signIn().response;
        assertEquals(token.getAccessToken(), sdk.getAuthManager().getStoredAccessToken());
        // The server grants 3600, which matches the expires_in that storeToken writes.
        assertEquals(3600, token.getExpiresIn());
        assertEquals("u_alice", sdk.getAuthManager().getStoredUserKey());
    }

    @Test
    public void bandAppLoginNeedsVersion3AndOlderAppsFallBackToTheWeb() {
        PackageInfo band = new PackageInfo();
        band.packageName = "com.nhn.android.band.test";
        // A Band app below 3.0.0 is not used for login: the SDK starts the web login screen
        // instead.
        band.versionName = "2.9.9";
        shadowOf(context.getPackageManager()).installPackage(band);
        sdk.login(activity, login);
        assertEquals(BandAuthWebActivity.class.getName(), startedLoginScreen().getComponent().getClassName());

        // After reinstalling as 3.0.0, the SDK starts the app's THIRDPARTY_AUTH action inside that
        // package, with the client id and response_type code as extras; both screens use request
        // code 100.
        band.versionName = "3.0.0";
        shadowOf(context.getPackageManager()).installPackage(band);
        sdk.login(activity, login);
        Intent appLogin = startedLoginScreen();
        assertEquals("com.nhn.android.band.THIRDPARTY_AUTH", appLogin.getAction());
        assertEquals("com.nhn.android.band.test", appLogin.getPackage());
        assertEquals(CLIENT_ID, appLogin.getStringExtra("client_id"));
        assertEquals("code", appLogin.getStringExtra("response_type"));
    }

    @Test
    public void backPressCancelsAndErrorsReachAuthFailure() throws Exception {
        sdk.login(activity, login);
        Intent loginScreen = startedLoginScreen();
        // Runs the web screen from the intent the SDK started; a back press sets a result that
        // onActivityResult turns into onCancel.
        BandAuthWebActivity web = Robolectric.buildActivity(BandAuthWebActivity.class, loginScreen).create().get();
        web.onBackPressed();
        sdk.onActivityResult(activity, 100, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent(), login);
        assertEquals("[cancel]", login.events.toString());

        // An intent with no data URI makes the screen finish with a result that the SDK reports to
        // onAuthFailure with the message uri is null.
        BandAuthWebActivity noUri = Robolectric.buildActivity(BandAuthWebActivity.class, new Intent()).create().get();
        sdk.onActivityResult(activity, 100, shadowOf(noUri).getResultCode(), shadowOf(noUri).getResultIntent(), login);
        assertEquals("unkown auth error : uri is null", login.error.getMessage());

        // Re-initialising with a client id the server does not know makes the authorize redirect
        // carry invalid_client, which reaches onAuthFailure a second time and leaves no token
        // stored.
        sdk.init(context, "unknown-client", CLIENT_SECRET, true);
        sdk.login(activity, login);
        ShadowActivity refused = webLogin(startedLoginScreen());
        sdk.onActivityResult(activity, 100, refused.getResultCode(), refused.getResultIntent(), login);
        assertEquals("[cancel, authFailure, authFailure]", login.events.toString());
        assertEquals("invalid_client : unknown client_id", login.error.getMessage());
        assertNull(sdk.getAuthManager().getStoredAccessToken());
    }

    @Test
    public void loginWithAStoredTokenValidatesItOrRefreshesIt() throws Exception {
        AccessToken first = signIn().response;
        Calls<AccessToken> again = new Calls<>();
        // With a valid stored token, login answers with that same token, and awaitResponse
        // requires exactly response then postExecute.
        sdk.login(activity, again);
        assertEquals(first.getAccessToken(), again.awaitResponse().getAccessToken());

        // An access token the server rejects, paired with a good refresh token: login must obtain
        // and store a new access token.
        storeToken("rejected-token", first.getRefreshToken(), System.currentTimeMillis());
        Calls<AccessToken> refreshed = new Calls<>();
        sdk.login(activity, refreshed);
        String newToken = refreshed.await("response").getAccessToken();
        assertNotEquals(first.getAccessToken(), newToken);
        assertEquals(newToken, sdk.getAuthManager().getStoredAccessToken());
    }

    @Test
    public void aRefusedRefreshClearsTheStoreAndReopensLogin() throws Exception {
        signIn();
        // When the refresh token is refused as well, the SDK empties the store (token and user
        // key) and opens the web login screen; the clearing happens asynchronously, hence waitFor.
        storeToken("rejected-token", "rejected-refresh-token", System.currentTimeMillis());
        sdk.login(activity, login);
        waitFor(() -> sdk.getAuthManager().getStoredAccessToken() == null);
        assertEquals(BandAuthWebActivity.class.getName(), startedLoginScreen().getComponent().getClassName());
        assertNull(sdk.getAuthManager().getStoredUserKey());
    }

    @Test
    public void getAccessTokenAnswersAValidTokenRefreshingARejectedOne() throws Exception {
        String signedIn = signIn().response.getAccessToken();
        Calls<String> token = new Calls<>();
        sdk.getAccessToken(token);
        assertEquals(signedIn, token.awaitResponse());

        // Keeps the refresh token that signIn stored while replacing the access token with one the
        // server rejects.
        storeToken("rejected-token", context.getSharedPreferences("band_sdk_preference", 0).getString("refresh_token", null),
                System.currentTimeMillis());
        Calls<String> refreshed = new Calls<>();
        sdk.getAccessToken(refreshed);
        String newToken = refreshed.await("response");
        assertNotEquals(signedIn, newToken);
        assertEquals(newToken, sdk.getAuthManager().getStoredAccessToken());
        // A profile call made after the refresh shows the new token is accepted.
        Calls<Profile> profile = new Calls<>();
        sdk.getProfile(profile);
        assertEquals("u_alice", profile.awaitResponse().getUserKey());
    }

    @Test
    public void gameCallsCheckTheTokensLifetime() throws Exception {
        Calls<Profile> loggedOut = new Calls<>();
        sdk.getProfile(loggedOut);
        // With no stored token, a game call ends with authFailure then postExecute without sending
        // anything.
        assertEquals("sent nothing", "[authFailure, postExecute]", loggedOut.events.toString());

        // Near expiry first: nothing else is in flight then, so no other request's end starts a refresh.
        AccessToken token = signIn().response;
        // Trace: expires_in is 3600 s and issue_time is 3601 s ago plus 300 s, so about 299 s
        // remain; the call succeeds with the old token and the SDK then stores a refreshed one,
        // which waitFor detects.
        long hourAgo = System.currentTimeMillis() - 3601_000L;
        storeToken(token.getAccessToken(), token.getRefreshToken(), hourAgo + 300_000L);
        Calls<Profile> nearExpiry = new Calls<>();
        sdk.getProfile(nearExpiry);
        assertEquals("u_alice", nearExpiry.awaitResponse().getUserKey());
        waitFor(() -> !token.getAccessToken().equals(sdk.getAuthManager().getStoredAccessToken()));

        // Now issue_time is 3601 s ago, one second past the 3600 s lifetime, so the SDK must get a
        // new token and the profile call must still answer.
        String refreshed = sdk.getAuthManager().getStoredAccessToken();
        storeToken(refreshed, context.getSharedPreferences("band_sdk_preference", 0).getString("refresh_token", null),
                hourAgo);
        Calls<Profile> expired = new Calls<>();
        sdk.getProfile(expired);
        expired.await("response");
        assertNotEquals(refreshed, sdk.getAuthManager().getStoredAccessToken());
        assertEquals("u_alice", expired.response.getUserKey());
    }

    @Test
    public void disconnectForgetsTheTokensOnBothSides() throws Exception {
        AccessToken token = signIn().response;
        Calls<Void> disconnect = new Calls<>();
        // disconnect must empty the local store once it answers.
        sdk.disconnect(disconnect);
        disconnect.awaitResponse();
        assertNull(sdk.getAuthManager().getStoredAccessToken());
        assertNull(sdk.getAuthManager().getStoredUserKey());

        // The old tokens are put back locally; checkAndRefreshAccessToken then reaches onError and
        // empties the store, showing the server no longer accepts them.
        storeToken(token.getAccessToken(), token.getRefreshToken(), System.currentTimeMillis());
        Calls<AccessToken> check = new Calls<>();
        sdk.getAuthManager().checkAndRefreshAccessToken(context, check);
        check.await("error");
        assertNull(sdk.getAuthManager().getStoredAccessToken());
    }
}
