/*
 * Turns each guild band call into an Api value: every method fills its path template from a
 * variable map and passes the URL, the shared host, optional params and files maps and the result
 * classes to the Api constructor. The GET calls append paging through Page and pass no body maps,
 * while the POST calls carry their arguments in params and files. host is the only field and is
 * never reassigned.
 */
package com.peldatia.android.bandsdk.apis;

import com.peldatia.android.bandsdk.entity.BandKey;
import com.peldatia.android.bandsdk.entity.PostInfo;
import com.peldatia.band.annotations.api.Api;
import com.peldatia.band.annotations.api.Page;
import com.peldatia.band.annotations.api.Pageable;
import com.peldatia.band.annotations.api.Scheme;
import com.peldatia.band.annotations.util.HttpUrlTemplate;

import java.io.File;
import java.util.HashMap;

public class GuildBandApis_ implements GuildBandApis {
	private String host = "GAME";


    @Override
    public Api<Pageable<PostInfo>> getPosts(String bandKey, Page page) {
        /* http variables */
        Scheme scheme = Scheme.valueOf("CONDITIONAL");
        // The key must match the {bandKey} placeholder name in the template for the value to be
        // substituted.
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("bandKey", bandKey);
        // Expansion runs first and page.addPageQuery receives the expanded string, so the band key
        // is already in the query before paging is added; page must not be null because a method
        // is called on it.
        String url_ = page.addPageQuery( new HttpUrlTemplate("/3rd/v2/guildband/posts?band_key={bandKey}").expand(urlVariables).toString() );
        Boolean isMockable = false;

        // A raw Api is built because Pageable<PostInfo> has no class literal: Pageable.class is
        // the outer type and PostInfo.class the element type. The GET builders pass null params
        // and files.
        return new Api(com.android.volley.Request.Method.GET, scheme, host, url_, null, null, isMockable, Pageable.class, PostInfo.class);
    }
    /**
     * Same steps as getPosts; only the notices path differs.
     */
    @Override
    public Api<Pageable<PostInfo>> getNotices(String bandKey, Page page) {
        /* http variables */
        Scheme scheme = Scheme.valueOf("CONDITIONAL");
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        urlVariables.put("bandKey", bandKey);
        String url_ = page.addPageQuery( new HttpUrlTemplate("/3rd/v2/guildband/notices?band_key={bandKey}").expand(urlVariables).toString() );
        Boolean isMockable = false;

        return new Api(com.android.volley.Request.Method.GET, scheme, host, url_, null, null, isMockable, Pageable.class, PostInfo.class);
    }
    /**
     * The path has no placeholders, so urlVariables stays empty and bandName goes into params
     * under band_name; files is an empty map rather than null, unlike the GET builders.
     */
    @Override
    public Api<BandKey> createBand(String bandName) {
        /* http variables */
        Scheme scheme = Scheme.valueOf("CONDITIONAL");
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("band_name", bandName);
        HashMap<String, File> files = new HashMap<String, File>();
        String url_ = new HttpUrlTemplate("/3rd/v2/guildband/create").expand(urlVariables).toString();
        Boolean isMockable = false;

        return new Api<BandKey>(com.android.volley.Request.Method.POST, scheme, host, url_, params, files, isMockable, BandKey.class, BandKey.class);
    }
    @Override
    public Api<Void> joinBand(String bandKey, String name, File profileImageFile) {
        /* http variables */
        Scheme scheme = Scheme.valueOf("CONDITIONAL");
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("band_key", bandKey);
        params.put("name", name);
        HashMap<String, File> files = new HashMap<String, File>();
        // HashMap accepts null values, so a null profileImageFile is still stored under
        // profile_image_file instead of the key being left out.
        files.put("profile_image_file", profileImageFile);
        String url_ = new HttpUrlTemplate("/3rd/v2/guildband/join").expand(urlVariables).toString();
        Boolean isMockable = false;

        return new Api<Void>(com.android.volley.Request.Method.POST, scheme, host, url_, params, files, isMockable, Void.class, Void.class);
    }
    @Override
    public Api<Void> leaveBand(String bandKey) {
        /* http variables */
        Scheme scheme = Scheme.valueOf("CONDITIONAL");
        HashMap<String, Object> urlVariables = new HashMap<String, Object>();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("band_key", bandKey);
        HashMap<String, File> files = new HashMap<String, File>();
        String url_ = new HttpUrlTemplate("/3rd/v2/guildband/leave").expand(urlVariables).toString();
        Boolean isMockable = false;

        return new Api<Void>(com.android.volley.Request.Method.POST, scheme, host, url_, params, files, isMockable, Void.class, Void.class);
    }
}
