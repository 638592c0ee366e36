/*
 * Checks SDK behaviour that needs no login round trip or is driven directly. It covers the state
 * kept by init and reported by debugStatus, logout emptying the stored token and user key, and the
 * deep links and market link opened for the Band app. It also checks how the Calls recorder from
 * SdkTestCase routes each kind of VolleyError to its callbacks. The error test hands errors
 * straight to onErrorResponse, so no request is sent. The result code and message inside an
 * ApiError choose between onError, onAuthFailure and onApiSpecificResponse.
 */
package com.peldatia.android.bandsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.peldatia.android.bandsdk.api.ApiError;
import com.peldatia.android.bandsdk.constant.ApiSpecificError;
import com.peldatia.band.annotations.api.ApiResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LocalCallsTest extends SdkTestCase {

    @Test
    public void initKeepsTheSetupAndDebugStatusLogsIt() {
        // setUpSdk has already called init with debug true, so this test only reads that state
        // back.
        assertTrue(sdk.isInitialized());
        assertTrue(Config.isDebugMode());
        sdk.debugStatus();
        // debugStatus logs under the BandManagerImpl tag; the first item for that tag must be an
        // INFO line naming the client id given to init and the logged-out state.
        ShadowLog.LogItem status = ShadowLog.getLogsForTag("BandManagerImpl").get(0);
        assertEquals(Log.INFO, status.type);
        assertTrue(status.msg, status.msg.contains("clientId : standin-client") && status.msg.contains("loginState : LOGOUT"));
    }

    @Test
    public void logoutClearsTheStore() throws Exception {
        signIn();
        Calls<Void> logout = new Calls<>();
        // logout answers with onResponse alone, with no postExecute; afterwards the stored access
        // token and user key read null.
        sdk.logout(logout);
        assertEquals("[response]", logout.events.toString());
        assertNull(sdk.getAuthManager().getStoredAccessToken());
        assertNull(sdk.getAuthManager().getStoredUserKey());
    }

    @Test
    public void bandAppDeepLinksOrAToastWhenItIsMissing() {
        // With no Band app installed, openBand shows a toast and starts no activity.
        sdk.openBand(activity, "b_dragons");
        assertEquals("Band app is not installed.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        sdk.installBandApp(activity);
        assertEquals("market://details?id=com.nhn.android.band", shadowOf(activity).getNextStartedActivity().getDataString());

        // Registering this package in the shadow package manager makes the Band app count as
        // installed, so the same calls now start bandapp deep links built from the band key and
        // post key.
        PackageInfo band = new PackageInfo();
        band.packageName = "com.nhn.android.band.test";
        shadowOf(context.getPackageManager()).installPackage(band);
        sdk.openBand(activity, "b_dragons");
        assertEquals("bandapp://thirdparty/band/b_dragons", shadowOf(activity).getNextStartedActivity().getDataString());
        sdk.openPost(activity, "b_dragons", "p_1");
        assertEquals("bandapp://thirdparty/band/b_dragons/post/p_1", shadowOf(activity).getNextStartedActivity().getDataString());
        sdk.openBandChat(activity, "b_dragons");
        assertEquals("bandapp://thirdparty/chat/b_dragons", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Hands the error to the callback's dispatch, as Volley's error listener would, and returns
     * the recorder for inspection.
     */
    private static Calls<Void> dispatch(VolleyError error) {
        Calls<Void> calls = new Calls<>();
        calls.onErrorResponse(error);
        return calls;
    }

    /**
     * Builds the error a failed API call gives: a result code, no result data, and a result_data
     * object that carries message only when one is passed.
     */
    private static ApiError apiError(int resultCode, String message) throws Exception {
        JSONObject data = message == null ? new JSONObject() : new JSONObject().put("message", message);
        return new ApiError(new ApiResponse<Void>(resultCode, null, data), "https://localhost:8443/3rd/v1/x");
    }

    @Test
    public void errorsAreDispatchedByResultCodeAndKind() throws Exception {
        // Expected routing: code 2300 goes to onError, and code 300 with invalid_token goes to
        // onAuthFailure.
        assertEquals("[error]", dispatch(apiError(2300, "failed")).events.toString());
        assertEquals("[authFailure]", dispatch(apiError(300, "invalid_token")).events.toString());

        // 60101 maps to NOT_FRIEND with the server's message; an unmapped code such as 777 gives
        // UNKNOWN, keeps the raw code, and falls back to the text unknown api error when
        // result_data has no message.
        Calls<Void> notFriend = dispatch(apiError(60101, "not a friend"));
        assertEquals(ApiSpecificError.ErrorType.NOT_FRIEND, notFriend.specificError.getErrorType());
        assertEquals("not a friend", notFriend.message);
        Calls<Void> unknown = dispatch(apiError(777, null));
        assertEquals(ApiSpecificError.ErrorType.UNKNOWN, unknown.specificError.getErrorType());
        assertEquals(777, unknown.specificError.getErrorCode());
        assertEquals("unknown api error", unknown.message);

        // A TimeoutError reaches onTimeoutError, whose inherited behaviour, run through super in
        // Calls, goes on to onNetworkDisconnected, hence two events; every other kind reaches one
        // callback.
        assertEquals("[timeout, disconnected]", dispatch(new TimeoutError()).events.toString());
        assertEquals("[disconnected]", dispatch(new NoConnectionError()).events.toString());
        assertEquals("[authFailure]", dispatch(new AuthFailureError()).events.toString());
        assertEquals("[error]", dispatch(new VolleyError("other")).events.toString());
    }
}
