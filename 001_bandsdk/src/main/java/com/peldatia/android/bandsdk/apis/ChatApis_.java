/*
 * Builds the two chat POST requests on the GAME host. invite and message take the same six
 * arguments, fill identical form parameter maps and differ only in path. Both paths start with
 * /3rd/v2.1, which GameApiResponseDataParser.isParsable accepts through its /3rd/v2 prefix test.
 */
package com.peldatia.android.bandsdk.apis;

import com.peldatia.band.annotations.api.Api;
import com.peldatia.band.annotations.api.Scheme;
import com.peldatia.band.annotations.util.HttpUrlTemplate;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ChatApis_ implements ChatApis {
  private String host = "GAME";

  @Override
  public Api<Void> invite(String receiverKey, String bandKey, String title, String message,
      String imageUrl, String customUrl) {
    Scheme scheme = Scheme.valueOf("CONDITIONAL");
    Map<String, Object> urlVariables_ = new HashMap<String, Object>();
    // receiverKey goes under receiver_key, customUrl under custom_url and imageUrl under
    // image_url, while the rest keep their names. A null argument becomes a null entry.
    Map<String, String> params = new HashMap<String, String>();
    params.put("band_key", bandKey);
    params.put("custom_url", customUrl);
    params.put("image_url", imageUrl);
    params.put("message", message);
    params.put("receiver_key", receiverKey);
    params.put("title", title);
    // The file map is empty but not null, unlike the null files the GET builders pass.
    Map<String, File> files = new HashMap<String, File>();
    String url_ = new HttpUrlTemplate("/3rd/v2.1/chat/invite").expand(urlVariables_).toString();
    Boolean isMockable_ = false;
    return new Api<Void>(com.android.volley.Request.Method.POST, scheme, host, url_,
        params, files, isMockable_, Void.class, Void.class);
  }

  @Override
  public Api<Void> message(String receiverKey, String bandKey, String title, String message,
      String imageUrl, String customUrl) {
    Scheme scheme = Scheme.valueOf("CONDITIONAL");
    Map<String, Object> urlVariables_ = new HashMap<String, Object>();
    Map<String, String> params = new HashMap<String, String>();
    params.put("band_key", bandKey);
    params.put("custom_url", customUrl);
    params.put("image_url", imageUrl);
    params.put("message", message);
    params.put("receiver_key", receiverKey);
    params.put("title", title);
    Map<String, File> files = new HashMap<String, File>();
    // The parameter map matches invite's exactly; only this path differs.
    String url_ = new HttpUrlTemplate("/3rd/v2.1/chat/message").expand(urlVariables_).toString();
    Boolean isMockable_ = false;
    return new Api<Void>(com.android.volley.Request.Method.POST, scheme, host, url_,
        params, files, isMockable_, Void.class, Void.class);
  }
}
