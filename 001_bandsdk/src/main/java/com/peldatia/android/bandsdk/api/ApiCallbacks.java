package com.peldatia.android.bandsdk.api;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.peldatia.android.bandsdk.constant.ApiSpecificError;
import com.peldatia.android.bandsdk.constant.ErrorType;
import com.peldatia.android.bandsdk.log.Logger;
import com.peldatia.android.bandsdk.log.LoggerFactory;

/**
 * httpMethod callback
 * @param <T>
 */
public abstract class ApiCallbacks<T> implements Response.Listener<T>, Response.ErrorListener {

    private static Logger logger = LoggerFactory.getLogger("@API");
    public ApiCallbacks() {
    }

    /**
     * pre-execute 콜백
     * 서브 클래스에서 pre-execute 기능 수행시 호출
     */
    public void onPreExecute() {
        logger.d(":::PREEXECUTE CALLBACK");
    }

    /**
     * Final so every Volley error goes through this dispatch. Subclasses override the hooks below
     * instead.
     */
    @Override
    public final void onErrorResponse(VolleyError error) {

        // ApiError is checked first because it carries a server result code. ERROR goes to
        // onError, AUTH_ERROR goes to onAuthFailure, and any other code is wrapped in
        // ApiSpecificError.
        if (error instanceof ApiError) {
            ApiError apiError = (ApiError) error;
            ErrorType errorType = ErrorType.parse(apiError.getResultCode());

            switch (errorType) {
                case ERROR:
                    this.onError(error);
                    break;
                case AUTH_ERROR:
                    this.onAuthFailure(error);
                    break;
                default:
                    this.onApiSpecificResponse(new ApiSpecificError(apiError.getResultCode()), apiError.getMessage());
                    break;
            }

        } else if (error instanceof TimeoutError) {
            this.onTimeoutError(error);
        } else if (error instanceof NoConnectionError || error instanceof NetworkError) {
            logger.i("Network error is detected. caused by: %s", error.getMessage());
            this.onNetworkDisconnected();
        } else if (error instanceof AuthFailureError) {
            this.onAuthFailure(error);
        } else {
            this.onError(error);
        }
    }

    /**
     * error 콜백
     * ServerError or UnkownError가 발생되었을때 호출되는 default error handler.
     *
     * @param error
     *          전달된 에러
     */
    public void onError(VolleyError error) {
        if (error instanceof ApiError) {
            logger.i(":::DEFAULT ERROR HANDLING : %s", error.getMessage());
        } else if (error instanceof ServerError) {
            logger.e(":::UNKNOWN SERVER ERROR OCCURED", error);
        } else {
            logger.e(":::UNKNOWN ERROR OCCURED", error);
        }
    }

    /**
     * api 특정에러 콜백
     * api 특정에러가 발생되었을때 호출되는 default error handler.
     *
     * @param result error object
     * @param message error message
     */
    public void onApiSpecificResponse(ApiSpecificError result, String message) {
        logger.d(":::API SPECIFIC RESPONSE RECEIVED. resultCode : %d, message : %s", result.getErrorCode(), message);
    }

    /**
     * 인증에러 콜백
     * AuthError or AuthFailureError가 발생되었을때 호출되는 default error handler.
     *
     * @param error
     *          전달된 에러
     */
    public void onAuthFailure(VolleyError error) {
        logger.w(":::AUTH FAILURE OCCURED : %s", error.getMessage());
    }

    /**
     * 타임아웃 에러에러 콜백
     * API 호출 시에 SocketTimeoutException이 발생하거나, Timeout이 발생되었을때 호출되는 default error handler.
     *
     * @param error
     *          전달된 에러
     */
    public void onTimeoutError(VolleyError error) {
        logger.i(":::TIMEOUT ERROR OCCURED, %s", error.getMessage());
        this.onNetworkDisconnected();
    }

    /**
     * 네트워크 접속 끊김 에러 콜백
     * NoConnectionError or NetworkError 발생되었을때 호출되는 default error handler.
     */
    public void onNetworkDisconnected() {
        logger.i(":::NETWORK DISCONNECTED ERROR OCCURED");
    }

    /**
     * post-execute callback
     * 서브 클래스에서 post-execute 기능 수행시 호출.
     * @param isSuccess
     *          api 호출 성공 여부
     */
    public void onPostExecute(boolean isSuccess) {
        logger.d(":::POSTEXECUTE CALLBACK");
    }
}
