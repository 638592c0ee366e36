/*
 * Wraps one Api as a Volley request: the constructor resolves the Api host through HostAddress to
 * build the URL, headers come from a RequestHeaderGenerator keyed by the HTTP method, and form
 * params come from the Api itself. On Volley's worker side, parseNetworkResponse lets the Api
 * parse the bytes and maps its result code to a Volley success or error. Volley then calls
 * deliverResponse or deliverError, and both of them finish by calling onPostExecute on the
 * callbacks and asking the auth manager to refresh a token that is close to expiry.
 */
package com.peldatia.android.bandsdk;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.peldatia.android.bandsdk.api.ApiCallbacks;
import com.peldatia.android.bandsdk.api.ApiError;
import com.peldatia.android.bandsdk.log.Logger;
import com.peldatia.android.bandsdk.log.LoggerFactory;
import com.peldatia.band.annotations.api.Api;
import com.peldatia.band.annotations.api.ApiResponse;
import com.peldatia.band.annotations.api.parser.data.ResponseDataParser;
import com.peldatia.band.annotations.api.parser.network.NetworkParserFactory;

import java.io.IOException;
import java.util.Map;

/**
 * Volley (com.android.volley.Request) 중 API 실행 담당
 */
class ApiRequest<T> extends Request<T> {

    private Logger logger = LoggerFactory.getLogger("@API");
    final Api<T> api;
    final ApiCallbacks<T> listener;
    final RequestHeaderGenerator headerGenerator;
    final Context context;
    final AuthManagerImpl authManager;

    public ApiRequest(Context context, Api<T> api, ApiCallbacks<T> listener) {
        // The callbacks are passed to super as Volley's error listener, which is how
        // super.deliverError below reaches them.
        super(api.getMethod(), api.getUrl(true, HostAddress.parse(api.getHost()).getHostAddress()), listener);
        this.headerGenerator = RequestHeaderGeneratorFactory.getInstance(context);
        this.listener = listener;
        this.api = api;
        this.context = context;
        // The cast requires the singleton's AuthManager to be an AuthManagerImpl; any other
        // implementation fails here, when the request is built.
        this.authManager = (AuthManagerImpl) BandManagerFactory.getSingleton().getAuthManager();
    }

    public Map<String, String> getHeaders() throws AuthFailureError {
        return headerGenerator.generate(api.getMethod());
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return api.getParams();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // Parsing is delegated to the Api, and any exception it throws is turned into a
            // ParseError by the catch below.
            ApiResponse<T> apiResponse = api.parseResponse(response);
            logger.d(":::RESPONSE RECEIVED for %s : %s", getUrl(), apiResponse.getResultData());
            // Only RESULT_CODE_SUCCESS yields a success; every other code wraps the whole
            // ApiResponse plus the URL in an ApiError, so callers can still read the server's
            // result code.
            switch (apiResponse.getResultCode()) {
                case ResponseDataParser.RESULT_CODE_SUCCESS:
                    // The cache entry is built from the HTTP headers of the same response.
                    return Response.success(apiResponse.getResultData(), HttpHeaderParser.parseCacheHeaders(response));
                default:
                    return Response.error(new ApiError(apiResponse, getUrl()));
            }
        } catch (Exception e) {
            logger.e("exception occured during parse network response. api : " + getUrl(), e);
            return Response.error(new ParseError(e)); // VolleyError 를 상속받은 ParseError
        }
    }

    private String getResponseData(NetworkResponse response) throws IOException {
        String encoding = response.headers.get("Content-Encoding");

        if ("gzip".equalsIgnoreCase(encoding)) {
            return NetworkParserFactory.getNetworkParser("gzip").parse(response);
        } else {
            return new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // The finally block makes onPostExecute(true) and the token check run even if the caller's
        // onResponse throws.
        try {
            listener.onResponse(response);
        } finally {
            listener.onPostExecute(true);
            authManager.validateAndRefreshAccessTokenAfterRequest(context);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        // The same finally ordering applies here: the caller sees the error first, then
        // onPostExecute(false), then the token check.
        try {
            super.deliverError(error);
        } finally {
            listener.onPostExecute(false);
            authManager.validateAndRefreshAccessTokenAfterRequest(context);
        }

    }

    /**
     * Used only for the debug log line in ApiRunner; a null or empty params map gives an empty
     * string instead of "{}" or "null".
     */
    String getParamsString() {
        Map<String, String> params = api.getParams();
        if (params != null && params.size() > 0) {
            return params.toString();
        }
        return "";
    }

    boolean isMockable() {
        return api.isMockable();
    }
}
