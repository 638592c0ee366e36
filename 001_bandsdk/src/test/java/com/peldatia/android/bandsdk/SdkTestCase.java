/*
 * Shared fixture for the SDK tests. Before each test it starts and resets the test server, selects
 * DEV API mode, builds an Activity, gives the app's package a signature, and initialises the
 * BandManager singleton in debug mode with a fixed client id and secret. Calls records every
 * callback in order, and waitFor pumps the main looper so Volley's deliveries happen while a test
 * waits. signIn chains the helpers into a full web login: login starts the screen, webLogin plays
 * the browser against the server, and onActivityResult hands the result back.
 */
package com.peldatia.android.bandsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.volley.VolleyError;
import com.peldatia.android.bandsdk.activity.BandAuthWebActivity;
import com.peldatia.android.bandsdk.api.LoginCallbacks;
import com.peldatia.android.bandsdk.constant.ApiSpecificError;
import com.peldatia.android.bandsdk.entity.AccessToken;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

/**
 * The app's side of every test: the SDK initialised in DEV mode against the stand-in (reset to its
 * seed data), an Activity, and callbacks that record what reached them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    static final String CLIENT_ID = "standin-client";
    static final String CLIENT_SECRET = "standin-secret";

    /**
     * The factory returns the same singleton in every test, so init runs again on it each time.
     */
    protected BandManager sdk;
    protected Activity activity;
    protected Context context;

    @Before
    public void setUpSdk() throws Exception {
        StandInServer.start();
        StandInServer.reset();
        Config.setApiMode(Config.ApiMode.DEV);
        context = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Edits the shadow package manager's mutable entry for the app's own package, so later
        // package lookups see this fixed signature.
        PackageInfo app = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        app.signatures = new Signature[] {new Signature("0102030405")};
        sdk = BandManagerFactory.getSingleton();
        sdk.init(context, CLIENT_ID, CLIENT_SECRET, true);
    }

    /** Records each callback by name, in order. */
    static class Calls<T> extends LoginCallbacks<T> {
        /**
         * Written from callbacks and read by the waiting test loop, so the list is copy-on-write
         * and the fields are volatile.
         */
        final List<String> events = new CopyOnWriteArrayList<>();
        volatile T response;
        /**
         * Holds the error from whichever of onError or onAuthFailure came last.
         */
        volatile VolleyError error;
        volatile ApiSpecificError specificError;
        volatile String message;

        @Override
        public void onResponse(T response) {
            this.response = response;
            events.add("response");
        }

        @Override
        public void onError(VolleyError error) {
            this.error = error;
            events.add("error");
        }

        @Override
        public void onAuthFailure(VolleyError error) {
            this.error = error;
            events.add("authFailure");
        }

        @Override
        public void onApiSpecificResponse(ApiSpecificError result, String message) {
            this.specificError = result;
            this.message = message;
            events.add("apiSpecific");
        }

        @Override
        public void onTimeoutError(VolleyError error) {
            events.add("timeout");
            // Records the timeout, then runs the inherited handling, which in LocalCallsTest goes
            // on to onNetworkDisconnected.
            super.onTimeoutError(error);
        }

        @Override
        public void onNetworkDisconnected() {
            events.add("disconnected");
        }

        @Override
        public void onPostExecute(boolean isSuccess) {
            events.add("postExecute");
        }

        @Override
        public void onCancel() {
            events.add("cancel");
        }

        /** Waits until the named callback has come; answers the response. */
        T await(String event) {
            // Returns the stored response, which stays null if no onResponse arrived before the
            // named event.
            waitFor(() -> events.contains(event));
            return response;
        }

        T awaitResponse() {
            await("postExecute");
            // Fails if any other callback arrived as well, for example an authFailure before
            // postExecute.
            assertEquals("callbacks", "[response, postExecute]", events.toString());
            return response;
        }
    }

    /** Runs the main looper, where Volley delivers, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // Gives up after 30 s with a failed assertion.
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            // idle runs the tasks posted to the main looper; the 5 ms sleep gives Volley's worker
            // threads time to finish network work between passes.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The login screen the SDK started for result 100. */
    Intent startedLoginScreen() {
        // Consumes the next activity started for result, so each call sees only the screen started
        // after the previous one.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        return started.intent;
    }

    /**
     * Plays the WebView: loads the authorize URL from the stand-in and hands its redirect to
     * BandAuthWebActivity's WebViewClient. Answers the finished activity.
     */
    static ShadowActivity webLogin(Intent loginScreen) throws Exception {
        // Fetches the authorize URL directly without following redirects, so the Location header
        // holds the redirect the server chose, carrying either a code or an error.
        HttpURLConnection authorize = (HttpURLConnection) new URL(loginScreen.getData().toString()).openConnection();
        authorize.setInstanceFollowRedirects(false);
        String redirect = authorize.getHeaderField("Location");
        BandAuthWebActivity web = Robolectric.buildActivity(BandAuthWebActivity.class, loginScreen).create().get();
        // The WebView is the first child of the activity's content view.
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        // Passing the redirect to the WebViewClient lets the activity read the code or error from
        // it and set its result.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect);
        return shadowOf(web);
    }

    /** The whole web login, as an app runs it. */
    Calls<AccessToken> signIn() throws Exception {
        Calls<AccessToken> login = new Calls<>();
        sdk.login(activity, login);
        ShadowActivity web = webLogin(startedLoginScreen());
        // Request code 100 matches the one startedLoginScreen asserts.
        sdk.onActivityResult(activity, 100, web.getResultCode(), web.getResultIntent(), login);
        login.awaitResponse();
        // The user key is stored after the login response arrives, so it is awaited separately.
        waitFor(() -> sdk.getAuthManager().getStoredUserKey() != null);
        return login;
    }

    /** Overwrites the stored token, as a token kept from an earlier run. */
    void storeToken(String accessToken, String refreshToken, long issueTime) {
        // Writes to the band_sdk_preference store the SDK reads from; expires_in is fixed at 3600
        // and issue_time is in milliseconds, so a test sets the token's age through issueTime;
        // commit writes synchronously, before the next SDK call.
        context.getSharedPreferences("band_sdk_preference", Context.MODE_PRIVATE).edit()
                .putString("access_token", accessToken).putString("refresh_token", refreshToken)
                .putInt("expires_in", 3600).putLong("issue_time", issueTime).commit();
    }
}
