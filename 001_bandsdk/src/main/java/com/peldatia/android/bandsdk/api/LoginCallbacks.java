package com.peldatia.android.bandsdk.api;

/**
 * Login callbacks: ApiCallbacks plus the user's cancel (RESULT_AUTH_CANCEL).
 */
public abstract class LoginCallbacks<T> extends ApiCallbacks<T> {

    public abstract void onCancel();
}
