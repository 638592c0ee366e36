/*
 * Carries a failed ApiResponse's result code and the request URL as a VolleyError. The message
 * comes from the "message" field of the error data. When the error data is null or has no such
 * field, the message is BandConstants.UNKNOWN_API_ERROR_MESSAGE.
 */
package com.peldatia.android.bandsdk.api;

import com.android.volley.VolleyError;
import com.peldatia.android.bandsdk.constant.BandConstants;
import com.peldatia.band.annotations.api.ApiResponse;

import org.json.JSONObject;

/**
 * A response whose result code is not success. The message is the failure's result_data message.
 */
public class ApiError extends VolleyError {

    private final int resultCode;
    private final String url;

    public ApiError(ApiResponse<?> apiResponse, String url) {
        super(messageOf(apiResponse.getErrorData()));
        this.resultCode = apiResponse.getResultCode();
        this.url = url;
    }

    private static String messageOf(JSONObject errorData) {
        String message = errorData == null ? null : errorData.optString("message", null);
        return message == null ? BandConstants.UNKNOWN_API_ERROR_MESSAGE : message;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getUrl() {
        return url;
    }
}
