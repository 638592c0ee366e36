/*
 * Builds and queues Volley requests for Api objects. getInstance always makes a new runner bound
 * to the given context. The RequestQueue is static, though, and the first runner creates it and
 * registers the game and auth response parsers at the same time. run calls onPreExecute first and
 * then branches on the Api host: AUTH requests are sent directly, while GAME requests first
 * consult the stored login state, so an expired token is refreshed before sending and a logged-out
 * state fails without a request. doRun picks a multipart or plain request and applies retry
 * options from ApiOptions.
 */
package com.peldatia.android.bandsdk;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.peldatia.android.bandsdk.api.ApiCallbacks;
import com.peldatia.android.bandsdk.api.ApiOptions;
import com.peldatia.android.bandsdk.api.DelegatableApiCallback;
import com.peldatia.android.bandsdk.api.response.AuthApiResponseDataParser;
import com.peldatia.android.bandsdk.api.response.GameApiResponseDataParser;
import com.peldatia.android.bandsdk.entity.AccessToken;
import com.peldatia.android.bandsdk.log.Logger;
import com.peldatia.android.bandsdk.log.LoggerFactory;
import com.peldatia.band.annotations.api.Api;
import com.peldatia.band.annotations.api.parser.data.ResponseDataParserFactory;

/**
 * Volley (com.android.volley.RequestQueue) API 요청 담당
 */
class ApiRunner {

    private static Logger logger = LoggerFactory.getLogger("@API");

    /**
     * Shared by every ApiRunner instance; it is created lazily by the first constructor call and
     * never replaced.
     */
    private static RequestQueue requestQueue;

    private Context context;

    static ApiRunner getInstance(Context context) {
        return new ApiRunner(context);
    }

    private ApiRunner(Context context) {
        this.context = context;
        if (requestQueue == null) {
            requestQueue = VolleyFactory.newRequestQueue(context);
            // Parser registration sits inside the null check, so it happens once, together with
            // queue creation, and is not repeated for later runners.
            ResponseDataParserFactory.addParser(new GameApiResponseDataParser());
            ResponseDataParserFactory.addParser(new AuthApiResponseDataParser());
        }
    }

    public <T> void run(Api<T> api, ApiCallbacks<T> apiCallback) {
        // With no explicit options, timeouts and retries are derived from the HTTP method alone.
        run(api, ApiOptions.optionsOf(api.getMethod()), apiCallback);
    }

    // Volley 가 작동할 수 있도록 리퀘스트를 구성한다.
    public <T> void run(Api<T> api, ApiOptions options, ApiCallbacks<T> apiCallback) {
        AuthManagerImpl authManager = (AuthManagerImpl) BandManagerFactory.getSingleton().getAuthManager();
        // onPreExecute fires before the host check, so it has already run whichever branch
        // follows, including one that sends nothing.
        apiCallback.onPreExecute();

        // Branches on the Api's host; a parsed value other than GAME or AUTH falls to default and
        // no request is queued.
        switch (HostAddress.parse(api.getHost())) {
            case GAME:
                switch (authManager.getLoginState()) {
                    case LOGIN_BUT_EXPIRED:
                        // The token has expired, so it is refreshed first and the original request
                        // is sent only from onResponse. Errors and a failed refresh's
                        // onPostExecute go to apiCallback through the DelegatableApiCallback;
                        // onPreExecute has already run, and a sent request ends with its own
                        // onPostExecute.
                        authManager.refreshAccessToken(context, new DelegatableApiCallback<AccessToken>(apiCallback) {
                            @Override
                            public void onPreExecute() { }

                            @Override
                            public void onResponse(AccessToken response) {
                                // The captured api and options are resent unchanged through doRun
                                // rather than run, so the login state is not checked a second
                                // time.
                                doRun(api, options, apiCallback);
                            }

                            @Override
                            public void onPostExecute(boolean isSuccess) {
                                if (!isSuccess) {
                                    super.onPostExecute(false);
                                }
                            }
                        });
                        break;

                    // With no stored issue time or expiry, the caller gets onAuthFailure followed
                    // by onPostExecute(false) without any network traffic.
                    case LOGOUT:
                        apiCallback.onAuthFailure(new VolleyError("unknown auth error"));
                        apiCallback.onPostExecute(false);
                        break;

                    // LOGIN, and any state not listed, sends the request at once.
                    case LOGIN:
                    default:
                        doRun(api, options, apiCallback);
                        break;
                }
                break;
            // Requests to the auth host are queued without looking at the login state.
            case AUTH:
                doRun(api, options, apiCallback);
                break;
            default:
                break;
        }
    }

    private <T> void doRun(Api<T> api, ApiOptions options, ApiCallbacks<T> apiCallback) {
        // Any non-empty file list selects MultipartRequest; a null or empty list falls back to the
        // plain ApiRequest.
        ApiRequest<T> request = api.getFiles() != null && !api.getFiles().isEmpty()
                ? new MultipartRequest<>(context, api, apiCallback) : new ApiRequest<>(context, api, apiCallback);

        // The timeout, retry count and backoff multiplier all come from the options, so per-call
        // ApiOptions control Volley's retries.
        request.setRetryPolicy(new DefaultRetryPolicy(
                options.getTimeoutMs(),
                options.getMaxNumRetries(),
                options.getBackoffMultiplier()
        ));

        // Queuing returns immediately; results arrive later through ApiRequest's deliverResponse
        // or deliverError.
        requestQueue.add(request);
        logger.d(":::REQUEST SENDED : %s, %s", request.getUrl(), request.getParamsString());
    }

}
