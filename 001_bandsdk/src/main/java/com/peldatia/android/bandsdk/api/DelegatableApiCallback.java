/*
 * Lets one callback type stand in for another. The wrapper's type T may differ from the
 * delegate's, because only onResponse carries a typed value. Pre- and post-execute, errors,
 * API-specific results, auth failures, timeouts and disconnection pass unchanged to the delegate.
 * A subclass only converts the response, as getAccessToken does when it turns an AccessToken into
 * its string.
 */
package com.peldatia.android.bandsdk.api;

import com.android.volley.VolleyError;
import com.peldatia.android.bandsdk.constant.ApiSpecificError;

/**
 * Hands every callback but onResponse to the wrapped callbacks; subclasses write onResponse.
 */
public abstract class DelegatableApiCallback<T> extends ApiCallbacks<T> {

    private final ApiCallbacks<?> delegate;

    public DelegatableApiCallback(ApiCallbacks<?> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onPreExecute() {
        delegate.onPreExecute();
    }

    @Override
    public void onError(VolleyError error) {
        delegate.onError(error);
    }

    @Override
    public void onApiSpecificResponse(ApiSpecificError result, String message) {
        delegate.onApiSpecificResponse(result, message);
    }

    @Override
    public void onAuthFailure(VolleyError error) {
        delegate.onAuthFailure(error);
    }

    @Override
    public void onTimeoutError(VolleyError error) {
        delegate.onTimeoutError(error);
    }

    @Override
    public void onNetworkDisconnected() {
        delegate.onNetworkDisconnected();
    }

    @Override
    public void onPostExecute(boolean isSuccess) {
        delegate.onPostExecute(isSuccess);
    }
}
