/*
 * Builds an Api for each official band call using the shared host value and a scheme looked up by
 * name. Calls without arguments expand an empty variable map, so their URL is the plain path. The
 * posts and notices calls substitute the band key and then hand the URL to Page for paging, in the
 * same way as GuildBandApis_ but with officialband paths.
 */
package com.peldatia.android.bandsdk.apis;

import com.peldatia.android.bandsdk.entity.OfficialBand;
import com.peldatia.android.bandsdk.entity.PostInfo;
import com.peldatia.band.annotations.api.Api;
import com.peldatia.band.annotations.api.Page;
import com.peldatia.band.annotations.api.Pageable;
import com.peldatia.band.annotations.api.Scheme;
import com.peldatia.band.annotations.util.HttpUrlTemplate;

import java.util.HashMap;

public class OfficialBandApis_ implements OfficialBandApis {
	private String host = "GAME";


    @Override
    public Api<OfficialBand> isOfficialBandMember() {
        /* http variables */
        Scheme scheme = Scheme.valueOf("CONDITIONAL");
        // The map stays empty because the path has no placeholders.
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        String url_ = new HttpUrlTemplate("/3rd/v2/officialband/is_member").expand(urlVariables).toString();
        Boolean isMockable = false;

        // OfficialBand.class fills both class slots because the result is a single object, not a
        // page.
        return new Api<OfficialBand>(com.android.volley.Request.Method.GET, scheme, host, url_, null, null, isMockable, OfficialBand.class, OfficialBand.class);
    }
    @Override
    public Api<Pageable<PostInfo>> getPosts(String bandKey, Page page) {
        /* http variables */
        Scheme scheme = Scheme.valueOf("CONDITIONAL");
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("bandKey", bandKey);
        // page.addPageQuery receives the URL after bandKey is substituted; passing a null page
        // throws NullPointerException here.
        String url_ = page.addPageQuery( new HttpUrlTemplate("/3rd/v2/officialband/posts?band_key={bandKey}").expand(urlVariables).toString() );
        Boolean isMockable = false;

        return new Api(com.android.volley.Request.Method.GET, scheme, host, url_, null, null, isMockable, Pageable.class, PostInfo.class);
    }
    @Override
    public Api<Pageable<PostInfo>> getNotices(String bandKey, Page page) {
        /* http variables */
        Scheme scheme = Scheme.valueOf("CONDITIONAL");
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("bandKey", bandKey);
        // Same as getPosts apart from the notices path.
        String url_ = page.addPageQuery( new HttpUrlTemplate("/3rd/v2/officialband/notices?band_key={bandKey}").expand(urlVariables).toString() );
        Boolean isMockable = false;

        return new Api(com.android.volley.Request.Method.GET, scheme, host, url_, null, null, isMockable, Pageable.class, PostInfo.class);
    }
    @Override
    public Api<Void> joinOfficialBand() {
        /* http variables */
        Scheme scheme = Scheme.valueOf("CONDITIONAL");
        // Empty as in isOfficialBandMember; together with the null params and files, this POST
        // carries only the path.
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        String url_ = new HttpUrlTemplate("/3rd/v2/officialband/join").expand(urlVariables).toString();
        Boolean isMockable = false;

        // Unlike the other @Post builders, it passes null params and files instead of empty maps
        // because it sends no fields.
        return new Api<Void>(com.android.volley.Request.Method.POST, scheme, host, url_, null, null, isMockable, Void.class, Void.class);
    }
}
