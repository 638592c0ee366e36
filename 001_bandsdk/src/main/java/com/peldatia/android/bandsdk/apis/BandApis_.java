/*
 * Builds the Api descriptions for listing bands and posting to a band, both on the GAME host with
 * the CONDITIONAL scheme. bands is a GET with no parameters. post sends its six string arguments
 * as form parameters in a POST, together with an empty file map.
 */
package com.peldatia.android.bandsdk.apis;

import com.peldatia.android.bandsdk.entity.Bands;
import com.peldatia.band.annotations.api.Api;
import com.peldatia.band.annotations.api.Scheme;
import com.peldatia.band.annotations.util.HttpUrlTemplate;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BandApis_ implements BandApis {
  private String host = "GAME";

  @Override
  public Api<Bands> bands() {
    Scheme scheme = Scheme.valueOf("CONDITIONAL");
    Map<String, Object> urlVariables_ = new HashMap<String, Object>();
    String url_ = new HttpUrlTemplate("/3rd/v1/bands").expand(urlVariables_).toString();
    Boolean isMockable_ = false;
    return new Api<Bands>(com.android.volley.Request.Method.GET, scheme, host, url_,
        null, null, isMockable_, Bands.class, Bands.class);
  }

  @Override
  public Api<Void> post(String bandKey, String body, String imageUrl, String subTitle,
      String subText, String customUrl) {
    Scheme scheme = Scheme.valueOf("CONDITIONAL");
    Map<String, Object> urlVariables_ = new HashMap<String, Object>();
    // Keys are snake_case forms of the argument names, so subTitle goes under sub_title. A HashMap
    // keeps no insertion order and accepts null values, so a null argument is stored as a null
    // entry.
    Map<String, String> params = new HashMap<String, String>();
    params.put("band_key", bandKey);
    params.put("body", body);
    params.put("custom_url", customUrl);
    params.put("image_url", imageUrl);
    params.put("sub_text", subText);
    params.put("sub_title", subTitle);
    Map<String, File> files = new HashMap<String, File>();
    String url_ = new HttpUrlTemplate("/3rd/v2/band/post").expand(urlVariables_).toString();
    Boolean isMockable_ = false;
    return new Api<Void>(com.android.volley.Request.Method.POST, scheme, host, url_,
        params, files, isMockable_, Void.class, Void.class);
  }
}
