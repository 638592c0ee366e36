package com.peldatia.band.annotations.api;

import org.json.JSONObject;

/**
 * Parsed API response: the result code, the result data on success, and the failure's
 * result_data object otherwise.
 */
public class ApiResponse<T> {
    private int resultCode;
    private T resultData;
    private JSONObject errorData;

    public ApiResponse(int resultCode, T resultData, JSONObject errorData) {
        this.resultCode = resultCode;
        this.resultData = resultData;
        this.errorData = errorData;
    }

    public int getResultCode() {
        return resultCode;
    }

    public T getResultData() {
        return resultData;
    }

    public JSONObject getErrorData() {
        return errorData;
    }
}
