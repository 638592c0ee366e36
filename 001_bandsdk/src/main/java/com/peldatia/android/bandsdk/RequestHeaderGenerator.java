package com.peldatia.android.bandsdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Headers of every API request: the stored access token as a bearer token, and gzip bodies.
 */
class RequestHeaderGenerator {

    private final BandSharedPreference preference;

    RequestHeaderGenerator(BandSharedPreference preference) {
        this.preference = preference;
    }

    /**
     * The same headers for every HTTP method. No Authorization header while no token is stored.
     */
    Map<String, String> generate(int method) {
        Map<String, String> headers = new HashMap<>();
        String accessToken = preference.getAccessToken();
        if (accessToken != null) {
            headers.put("Authorization", "Bearer " + accessToken);
        }
        headers.put("Accept-Encoding", "gzip");
        return headers;
    }
}
