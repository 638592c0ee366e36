/*
 * Builds the Api for listing a band's members: both arguments go into the URL query through the
 * template, and the result is read as a single Members object, using the same host value as the
 * other API classes.
 */
package com.peldatia.android.bandsdk.apis;

import com.peldatia.android.bandsdk.entity.Members;
import com.peldatia.band.annotations.api.Api;
import com.peldatia.band.annotations.api.Scheme;
import com.peldatia.band.annotations.util.HttpUrlTemplate;

import java.util.HashMap;

public class MemberApis_ implements MemberApis {
	private String host = "GAME";


    @Override
    public Api<Members> members(String bandKey, boolean excludeMyself) {
        /* http variables */
        Scheme scheme = Scheme.valueOf("CONDITIONAL");
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("bandKey", bandKey);
        // excludeMyself is boxed to Boolean when stored in the Object-valued map; its key matches
        // the {excludeMyself} placeholder.
        urlVariables.put("excludeMyself", excludeMyself);
        String url_ = new HttpUrlTemplate("/3rd/v2.1/band/members?band_key={bandKey}&exclude_myself={excludeMyself}").expand(urlVariables).toString();
        Boolean isMockable = false;

        // Follows the GET pattern of the other builders: null params and null files.
        return new Api<Members>(com.android.volley.Request.Method.GET, scheme, host, url_, null, null, isMockable, Members.class, Members.class);
    }
}
