/*
 * Public entry points of the SDK, all declared without an implementation here. Setup is init,
 * isInitialized and debugStatus. Session handling is login, onActivityResult, logout, disconnect
 * and getAccessToken. Data calls for profile, quota, friends, bands and members return entities
 * asynchronously through ApiCallbacks. Messaging and posting send free-form String parameters.
 * Guild and official band calls page through posts and notices with Page and Pageable, and the
 * open and install methods need an Activity. getAuthManager exposes the token store that
 * ApiRequest and ApiRunner cast to AuthManagerImpl.
 */
package com.peldatia.android.bandsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.peldatia.android.bandsdk.api.ApiCallbacks;
import com.peldatia.android.bandsdk.api.LoginCallbacks;
import com.peldatia.android.bandsdk.entity.AccessToken;
import com.peldatia.android.bandsdk.entity.BandKey;
import com.peldatia.android.bandsdk.entity.Bands;
import com.peldatia.android.bandsdk.entity.Friends;
import com.peldatia.android.bandsdk.entity.Members;
import com.peldatia.android.bandsdk.entity.OfficialBand;
import com.peldatia.android.bandsdk.entity.PostInfo;
import com.peldatia.android.bandsdk.entity.Profile;
import com.peldatia.android.bandsdk.entity.Quotas;
import com.peldatia.band.annotations.api.Page;
import com.peldatia.band.annotations.api.Pageable;

import java.io.File;

public interface BandManager {

    /**
     * Takes an Activity because AuthManagerImpl's login flow starts the auth screen with
     * startActivityForResult on it.
     */
    void login(Activity activity, LoginCallbacks<AccessToken> callbacks);

    /**
     * Mirrors Activity.onActivityResult with the activity and login callbacks added, so the host
     * activity can hand over the auth result.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, LoginCallbacks<AccessToken> callbacks);

    void logout(ApiCallbacks<Void> callback);

    void disconnect(ApiCallbacks<Void> callback);


    /**
     * Delivers the token as a String, unlike AuthManager.checkAndRefreshAccessToken, which
     * delivers an AccessToken entity.
     */
    void getAccessToken(ApiCallbacks<String> callback);

    void getProfile(ApiCallbacks<Profile> callback);

    void getQuota(ApiCallbacks<Quotas> callback);

    void getFriends(ApiCallbacks<Friends> callback);

    void getBandMembers(String bandKey, boolean excludeMyself, ApiCallbacks<Members> callback);

    void getBands(ApiCallbacks<Bands> callback);

    /**
     * Every option, including expireTimeForMinutes, is passed as a String; sendMessage below takes
     * the same parameters in the same order.
     */
    void sendInvitation(
            String userKey,
            String title,
            String message,
            String externalAppKey,
            String androidParam,
            String iosParam,
            String expireTimeForMinutes,
            String extraParam,
            ApiCallbacks<Void> callback
    );

    void sendMessage(
            String userKey,
            String title,
            String message,
            String externalAppKey,
            String androidParam,
            String iosParam,
            String expireTimeForMinutes,
            String extraParam,
            ApiCallbacks<Void> callback
    );

    /**
     * The parameter order differs from sendMessage: iosParam comes before androidParam here, so
     * positional calls must follow this signature.
     */
    void writePost(
            String bandKey,
            String title,
            String webLinkUrl,
            String iosParam,
            String androidParam,
            String externalAppKey,
            String expireTimeForMinutes,
            String memo,
            ApiCallbacks<Void> callback
    );

    void createGuildBand(String bandName, ApiCallbacks<BandKey> callback);

    /**
     * The only method that takes a File, here a cover image sent along with the join message.
     */
    void joinGuildBand(String bandKey, String message, File coverImage, ApiCallbacks<Void> callback);

    /**
     * The Page argument selects which slice of posts is requested, and the result arrives as a
     * Pageable of PostInfo.
     */
    void getGuildBandPosts(String bandKey, Page page, ApiCallbacks<Pageable<PostInfo>> callback);

    void getGuildBandNotices(String bandKey, Page page, ApiCallbacks<Pageable<PostInfo>> callback);

    void leaveGuildBand(String bandKey, ApiCallbacks<Void> callback);

    void getOfficialBandInformation(ApiCallbacks<OfficialBand> callback);

    void joinOfficialBand(ApiCallbacks<Void> callback);

    void getOfficialBandPosts(String bandKey, Page page, ApiCallbacks<Pageable<PostInfo>> callbacks);

    void getOfficialBandNotices(String bandKey, Page page, ApiCallbacks<Pageable<PostInfo>> callback);

    void openBand(Activity activity, String bandKey);

    void openPost(Activity activity, String bandKey, String postKey);

    void openBandChat(Activity activity, String bandKey);

    void installBandApp(Activity activity);

    /**
     * Takes the client id and secret, the same credentials AuthManagerImpl needs for login and
     * token requests.
     */
    void init(Context context, String clientId, String clientSecret, boolean debuggable);

    boolean isInitialized();

    void debugStatus();

    /**
     * ApiRequest and ApiRunner cast this result to AuthManagerImpl, so any implementation must
     * return that class.
     */
    AuthManager getAuthManager();
}
