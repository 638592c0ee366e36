/*
 * Builds the single GET request for connected friends on the GAME host with the CONDITIONAL
 * scheme, no form parameters or files, and Friends as both result classes.
 */
package com.peldatia.android.bandsdk.apis;

import com.peldatia.android.bandsdk.entity.Friends;
import com.peldatia.band.annotations.api.Api;
import com.peldatia.band.annotations.api.Scheme;
import com.peldatia.band.annotations.util.HttpUrlTemplate;

import java.util.HashMap;
import java.util.Map;

public class FriendApis_ implements FriendApis {
  private String host = "GAME";

  @Override
  public Api<Friends> friends() {
    Scheme scheme = Scheme.valueOf("CONDITIONAL");
    Map<String, Object> urlVariables_ = new HashMap<String, Object>();
    // The path has no placeholders, so expanding with the empty map leaves it unchanged.
    String url_ = new HttpUrlTemplate("/3rd/v2/friends/connected").expand(urlVariables_).toString();
    Boolean isMockable_ = false;
    return new Api<Friends>(com.android.volley.Request.Method.GET, scheme, host, url_,
        null, null, isMockable_, Friends.class, Friends.class);
  }
}
