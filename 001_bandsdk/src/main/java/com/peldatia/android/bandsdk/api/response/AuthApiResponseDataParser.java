/*
 * Parses responses from the auth host. isParsable claims paths starting with /oauth2, and parse
 * turns any reply that is not a 200 into an AUTH_ERROR response, leaving 200 replies to the
 * inherited V0 parsing.
 */
package com.peldatia.android.bandsdk.api.response;

import com.android.volley.NetworkResponse;
import com.peldatia.android.bandsdk.constant.ErrorType;
import com.peldatia.band.annotations.api.ApiResponse;
import com.peldatia.band.annotations.api.parser.data.V0ResponseDataParser;

import java.io.IOException;

import org.json.JSONException;

public class AuthApiResponseDataParser extends V0ResponseDataParser {

    public boolean isParsable(String apiPath) {
        return apiPath.startsWith("/oauth2");
    }

    @Override
    public <T> ApiResponse<T> parse(NetworkResponse networkResponse, Class<T> returnClass, Class entityClass) throws IOException, JSONException, ReflectiveOperationException {
        // Any status other than exactly 200, for example 400 or even 204, gives AUTH_ERROR with
        // the body still parsed as result data.
        if (networkResponse.statusCode != 200) {
            return new ApiResponse<>(ErrorType.AUTH_ERROR.getErrorCode(), parseResultData(null, getResponseData(networkResponse), returnClass, entityClass), null);
        }
        return super.parse(networkResponse, returnClass, entityClass);
    }
}
