/*
 * Implements the SDK's public calls on top of state that init creates. init stores the context and
 * client id, sets the process-wide debug flag, and builds the preference store and the
 * AuthManagerImpl that login, logout, disconnect, getAccessToken and debugStatus read, so init has
 * to run before those. Each remote call builds an Api from one of the seven *Apis objects and
 * passes it, with the caller's callbacks, to run, which hands both to ApiRunner. Login either
 * opens the login screen or checks the stored token, and the screen's result comes back through
 * onActivityResult. The open and install methods only pass the activity to BandPackageUtils.
 */
package com.peldatia.android.bandsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.peldatia.android.bandsdk.api.ApiCallbacks;
import com.peldatia.android.bandsdk.api.DelegatableApiCallback;
import com.peldatia.android.bandsdk.api.LoginCallbacks;
import com.peldatia.android.bandsdk.apis.AccountApis;
import com.peldatia.android.bandsdk.apis.AccountApis_;
import com.peldatia.android.bandsdk.apis.BandApis;
import com.peldatia.android.bandsdk.apis.BandApis_;
import com.peldatia.android.bandsdk.apis.ChatApis;
import com.peldatia.android.bandsdk.apis.ChatApis_;
import com.peldatia.android.bandsdk.apis.FriendApis;
import com.peldatia.android.bandsdk.apis.FriendApis_;
import com.peldatia.android.bandsdk.apis.GuildBandApis;
import com.peldatia.android.bandsdk.apis.GuildBandApis_;
import com.peldatia.android.bandsdk.apis.MemberApis;
import com.peldatia.android.bandsdk.apis.MemberApis_;
import com.peldatia.android.bandsdk.apis.OfficialBandApis;
import com.peldatia.android.bandsdk.apis.OfficialBandApis_;
import com.peldatia.android.bandsdk.constant.BandConstants;
import com.peldatia.android.bandsdk.entity.AccessToken;
import com.peldatia.android.bandsdk.entity.BandKey;
import com.peldatia.android.bandsdk.entity.Bands;
import com.peldatia.android.bandsdk.entity.Friends;
import com.peldatia.android.bandsdk.entity.Members;
import com.peldatia.android.bandsdk.entity.OfficialBand;
import com.peldatia.android.bandsdk.entity.PostInfo;
import com.peldatia.android.bandsdk.entity.Profile;
import com.peldatia.android.bandsdk.entity.Quotas;
import com.peldatia.android.bandsdk.log.Logger;
import com.peldatia.android.bandsdk.log.LoggerFactory;
import com.peldatia.android.bandsdk.util.BandPackageUtils;
import com.peldatia.band.annotations.api.Api;
import com.peldatia.band.annotations.api.Page;
import com.peldatia.band.annotations.api.Pageable;

import java.io.File;

/**
 * Runs each BandManager call through its *Apis_ call and ApiRunner.
 */
final class BandManagerImpl implements BandManager {

    /**
     * Only debugStatus writes to this logger.
     */
    private static final Logger logger = LoggerFactory.getLogger(BandManagerImpl.class);

    /**
     * Set by init. run and getAccessToken pass it on, so both see the context from the latest
     * init.
     */
    private Context context;
    private String clientId;
    private BandSharedPreference preference;
    /**
     * Built in init from the preference store and the client credentials. It stays null until init
     * runs.
     */
    private AuthManagerImpl authManager;
    /**
     * Set as the last step of init and never reset, so it stays true after any later init.
     */
    private boolean initialized;

    /**
     * Created together with this object, before init runs. A call such as accountApis.getProfile()
     * returns the Api that describes that one request, and run then executes it.
     */
    private final AccountApis accountApis = new AccountApis_();
    private final BandApis bandApis = new BandApis_();
    private final ChatApis chatApis = new ChatApis_();
    private final FriendApis friendApis = new FriendApis_();
    private final MemberApis memberApis = new MemberApis_();
    private final GuildBandApis guildBandApis = new GuildBandApis_();
    private final OfficialBandApis officialBandApis = new OfficialBandApis_();

    @Override
    public void init(Context context, String clientId, String clientSecret, boolean debuggable) {
        this.context = context;
        this.clientId = clientId;
        // The flag is static in Config, so it applies to the whole process and the most recent
        // init decides it.
        Config.setDebugMode(debuggable);
        // The store has to exist before the next line, because AuthManagerImpl receives it and
        // works from the same tokens.
        this.preference = new BandSharedPreference(context);
        this.authManager = new AuthManagerImpl(preference, clientId, clientSecret);
        this.initialized = true;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void debugStatus() {
        // Before init, authManager and preference are still null. The two conditional expressions
        // log null in their place instead of calling into them.
        logger.i("initialized : %s, clientId : %s, debugMode : %s, apiMode : %s, loginState : %s, userKey : %s",
                initialized, clientId, Config.isDebugMode(), Config.getApiMode(),
                initialized ? authManager.getLoginState() : null, initialized ? preference.getUserKey() : null);
    }

    @Override
    public AuthManager getAuthManager() {
        return authManager;
    }

    /**
     * Logged out: the login screen. Otherwise the stored token is checked and refreshed, and a
     * failed refresh reopens the login screen.
     */
    @Override
    public void login(Activity activity, LoginCallbacks<AccessToken> callbacks) {
        if (authManager.getLoginState() == AuthManagerImpl.LoginState.LOGOUT) {
            authManager.launchLoginActivity(activity, callbacks);
        } else {
            // The same callbacks receive the outcome of the check, whichever branch ran.
            authManager.checkAndRefreshAccessToken(activity, callbacks);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data, LoginCallbacks<AccessToken> callbacks) {
        // Results with any other request code belong to the host's own screens, so a host can
        // forward every onActivityResult call here.
        if (requestCode != BandConstants.REQUEST_AUTH) {
            return;
        }
        switch (resultCode) {
            case BandConstants.RESULT_AUTH_SUCCESS:
                // The code extra goes to authManager.getAccessToken with the caller's callbacks,
                // and that call reports the outcome.
                authManager.getAccessToken(activity, data.getStringExtra(BandConstants.PARAM_CODE), callbacks);
                break;
            case BandConstants.RESULT_AUTH_CANCEL:
                callbacks.onCancel();
                break;
            case BandConstants.RESULT_AUTH_FAIL:
                // With data present, the message is the two extras joined, for example "e1 : d1".
                // A missing extra shows as "null" in that text.
                String message = data == null ? BandConstants.UNKNOWN_AUTH_ERROR_MESSAGE
                        : data.getStringExtra(BandConstants.PARAM_AUTH_ERROR) + " : " + data.getStringExtra(BandConstants.PARAM_AUTH_ERROR_DESC);
                callbacks.onAuthFailure(new VolleyError(message));
                break;
            // Any other result code ends here and calls none of the callbacks.
            default:
                break;
        }
    }

    @Override
    public void logout(ApiCallbacks<Void> callback) {
        // Logout only clears local state, with no request sent. Tokens and the user key are
        // erased, and the callback gets null before this method returns.
        preference.clear();
        callback.onResponse(null);
    }

    @Override
    public void disconnect(final ApiCallbacks<Void> callback) {
        // The server is asked first, and local state is cleared only when it succeeds. Errors,
        // API-specific results and post-execute go unchanged to the caller's callbacks through
        // DelegatableApiCallback.
        run(accountApis.disconnect(), new DelegatableApiCallback<Void>(callback) {
            @Override
            public void onResponse(Void response) {
                // The store is cleared before the caller is told, so code in the callback already
                // sees the logged-out state.
                preference.clear();
                callback.onResponse(response);
            }
        });
    }

    @Override
    public void getAccessToken(final ApiCallbacks<String> callback) {
        // Uses the context from init rather than an activity, so this check cannot open a screen
        // of its own.
        authManager.checkAndRefreshAccessToken(context, new DelegatableApiCallback<AccessToken>(callback) {
            @Override
            public void onResponse(AccessToken response) {
                // The caller gets only the token string, not the expiry or the refresh token.
                callback.onResponse(response.getAccessToken());
            }
        });
    }

    @Override
    public void getProfile(ApiCallbacks<Profile> callback) {
        // This and the calls below follow one pattern: build the matching Api from the arguments
        // and run it with the caller's callbacks unchanged.
        run(accountApis.getProfile(), callback);
    }

    @Override
    public void getQuota(ApiCallbacks<Quotas> callback) {
        run(accountApis.getQuotas(), callback);
    }

    @Override
    public void getFriends(ApiCallbacks<Friends> callback) {
        run(friendApis.friends(), callback);
    }

    @Override
    public void getBandMembers(String bandKey, boolean excludeMyself, ApiCallbacks<Members> callback) {
        run(memberApis.members(bandKey, excludeMyself), callback);
    }

    @Override
    public void getBands(ApiCallbacks<Bands> callback) {
        run(bandApis.bands(), callback);
    }

    @Override
    public void sendInvitation(String userKey, String title, String message, String externalAppKey, String androidParam,
                               String iosParam, String expireTimeForMinutes, String extraParam, ApiCallbacks<Void> callback) {
        // Only the receiver key, title and message reach the request. The band key, image and link
        // arguments are sent as null.
        run(chatApis.invite(userKey, null, title, message, null, null), callback);
    }

    @Override
    public void sendMessage(String userKey, String title, String message, String externalAppKey, String androidParam,
                            String iosParam, String expireTimeForMinutes, String extraParam, ApiCallbacks<Void> callback) {
        run(chatApis.message(userKey, null, title, message, null, null), callback);
    }

    @Override
    public void writePost(String bandKey, String title, String webLinkUrl, String iosParam, String androidParam,
                          String externalAppKey, String expireTimeForMinutes, String memo, ApiCallbacks<Void> callback) {
        // memo becomes the post body, title the subTitle and webLinkUrl the customUrl. The image
        // and subText are sent as null.
        run(bandApis.post(bandKey, memo, null, title, null, webLinkUrl), callback);
    }

    @Override
    public void createGuildBand(String bandName, ApiCallbacks<BandKey> callback) {
        run(guildBandApis.createBand(bandName), callback);
    }

    @Override
    public void joinGuildBand(String bandKey, String message, File coverImage, ApiCallbacks<Void> callback) {
        run(guildBandApis.joinBand(bandKey, message, coverImage), callback);
    }

    @Override
    public void getGuildBandPosts(String bandKey, Page page, ApiCallbacks<Pageable<PostInfo>> callback) {
        run(guildBandApis.getPosts(bandKey, page), callback);
    }

    @Override
    public void getGuildBandNotices(String bandKey, Page page, ApiCallbacks<Pageable<PostInfo>> callback) {
        run(guildBandApis.getNotices(bandKey, page), callback);
    }

    @Override
    public void leaveGuildBand(String bandKey, ApiCallbacks<Void> callback) {
        run(guildBandApis.leaveBand(bandKey), callback);
    }

    @Override
    public void getOfficialBandInformation(ApiCallbacks<OfficialBand> callback) {
        // The resulting OfficialBand carries the official band's key and whether the user is a
        // member.
        run(officialBandApis.isOfficialBandMember(), callback);
    }

    @Override
    public void joinOfficialBand(ApiCallbacks<Void> callback) {
        run(officialBandApis.joinOfficialBand(), callback);
    }

    @Override
    public void getOfficialBandPosts(String bandKey, Page page, ApiCallbacks<Pageable<PostInfo>> callbacks) {
        run(officialBandApis.getPosts(bandKey, page), callbacks);
    }

    @Override
    public void getOfficialBandNotices(String bandKey, Page page, ApiCallbacks<Pageable<PostInfo>> callback) {
        run(officialBandApis.getNotices(bandKey, page), callback);
    }

    @Override
    public void openBand(Activity activity, String bandKey) {
        // This and the next three methods send no request.
        BandPackageUtils.moveToBand(activity, bandKey);
    }

    @Override
    public void openPost(Activity activity, String bandKey, String postKey) {
        BandPackageUtils.moveToPost(activity, bandKey, postKey);
    }

    @Override
    public void openBandChat(Activity activity, String bandKey) {
        BandPackageUtils.moveToChat(activity, bandKey);
    }

    @Override
    public void installBandApp(Activity activity) {
        BandPackageUtils.installBand(activity);
    }

    /**
     * Every remote call goes through here, using the context that init stored.
     */
    private <T> void run(Api<T> api, ApiCallbacks<T> callback) {
        ApiRunner.getInstance(context).run(api, callback);
    }
}
