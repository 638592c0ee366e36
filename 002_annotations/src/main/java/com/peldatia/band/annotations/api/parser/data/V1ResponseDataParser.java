/*
 * Handles v1 and batch_v1 responses, whose JSON body carries an integer result_code and a
 * result_data field. On the success code, result_data is converted by the shared parseResultData
 * and placed in the ApiResponse. Any other code builds the ApiResponse with null and the raw
 * result_data object instead. An error body therefore still needs result_data to be an object.
 */
package com.peldatia.band.annotations.api.parser.data;

import com.android.volley.NetworkResponse;
import com.peldatia.band.annotations.api.ApiResponse;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class V1ResponseDataParser extends ResponseDataParser {

    @Override
    public boolean isParsable(String path) {
        // This is a prefix match, so /v1abc also qualifies, and so does the default Batch path
        // /batch_v1?payload={payload}.
        return path.startsWith("/v1") || path.startsWith("/batch_v1");
    }

    @Override
    public <T> ApiResponse<T> parse(NetworkResponse response, Class<T> returnClass, Class entityClass) throws IOException, JSONException, ReflectiveOperationException {
        String responseDataString = getResponseData(response);
        JSONObject responseDataJSON = new JSONObject(responseDataString);
        // getInt throws JSONException when result_code is absent or not numeric, so such a body
        // fails before any data is parsed.
        int resultCode = responseDataJSON.getInt("result_code");

        // parsing result data
        if(resultCode == RESULT_CODE_SUCCESS) {
            return new ApiResponse<T>(resultCode, parseResultData(responseDataJSON, responseDataString, returnClass, entityClass), null);
        }  else {
            return new ApiResponse<T>(resultCode, null, getResultDataJsonObject(responseDataJSON, responseDataString));
        }
    }

    @Override
    protected JSONObject getResultDataJsonObject(JSONObject responseDataJSON, String responseDataString) throws JSONException {
        return responseDataJSON.getJSONObject("result_data");
    }

    @Override
    protected JSONArray getResultDataJsonArray(JSONObject responseDataJSON, String responseDataString) throws JSONException {
        return responseDataJSON.getJSONArray("result_data");
    }
}
