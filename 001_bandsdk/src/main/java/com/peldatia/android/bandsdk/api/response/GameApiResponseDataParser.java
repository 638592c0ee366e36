/*
 * Reuses the V1 parser unchanged and only claims paths under /v1, /3rd/v1 or /3rd/v2, a prefix
 * that also matches /3rd/v2.1.
 */
package com.peldatia.android.bandsdk.api.response;

import com.peldatia.band.annotations.api.parser.data.V1ResponseDataParser;

public class GameApiResponseDataParser extends V1ResponseDataParser {

    public boolean isParsable(String apiPath) {
        return apiPath.startsWith("/v1") || apiPath.startsWith("/3rd/v1") || apiPath.startsWith("/3rd/v2");
    }
}
