/*
 * Abstract base for parsers of bodies that have no result_code wrapper: parse treats the whole
 * text as the result data and reports RESULT_CODE_SUCCESS with no error data. A subclass only has
 * to supply isParsable to claim its paths. The JSON-object and JSON-array hooks parse the raw
 * string and ignore the envelope object, which parse passes as null.
 */
package com.peldatia.band.annotations.api.parser.data;

import com.android.volley.NetworkResponse;
import com.peldatia.band.annotations.api.ApiResponse;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bodies without result_code: the whole body is the result data, and the result code is success.
 */
public abstract class V0ResponseDataParser extends ResponseDataParser {

    @Override
    public <T> ApiResponse<T> parse(NetworkResponse response, Class<T> returnClass, Class entityClass) throws IOException, JSONException, ReflectiveOperationException {
        return new ApiResponse<T>(RESULT_CODE_SUCCESS, parseResultData(null, getResponseData(response), returnClass, entityClass), null);
    }

    @Override
    protected JSONObject getResultDataJsonObject(JSONObject responseDataJSON, String responseDataString) throws JSONException {
        return new JSONObject(responseDataString);
    }

    @Override
    protected JSONArray getResultDataJsonArray(JSONObject responseDataJSON, String responseDataString) throws JSONException {
        return new JSONArray(responseDataString);
    }
}
