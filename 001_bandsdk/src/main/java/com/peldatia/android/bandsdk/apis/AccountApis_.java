/*
 * Implements AccountApis by building one Api request description per method. Each uses the GAME
 * host, the CONDITIONAL scheme and no form parameters or files. None of the paths has
 * placeholders, so expanding with the empty variable map leaves each path exactly as annotated.
 */
package com.peldatia.android.bandsdk.apis;

import com.peldatia.android.bandsdk.entity.Profile;
import com.peldatia.android.bandsdk.entity.Quotas;
import com.peldatia.band.annotations.api.Api;
import com.peldatia.band.annotations.api.Scheme;
import com.peldatia.band.annotations.util.HttpUrlTemplate;

import java.util.HashMap;
import java.util.Map;

public class AccountApis_ implements AccountApis {
  private String host = "GAME";

  @Override
  public Api<Profile> getProfile() {
    // Scheme.valueOf resolves the enum constant by name and throws IllegalArgumentException if no
    // constant has that name.
    Scheme scheme = Scheme.valueOf("CONDITIONAL");
    Map<String, Object> urlVariables_ = new HashMap<String, Object>();
    String url_ = new HttpUrlTemplate("/3rd/v2/profile").expand(urlVariables_).toString();
    Boolean isMockable_ = false;
    // Profile fills both class arguments. The methods with no body to read pass Void in the same
    // two positions.
    return new Api<Profile>(com.android.volley.Request.Method.GET, scheme,
        host, url_, null, null, isMockable_, Profile.class, Profile.class);
  }

  @Override
  public Api<Quotas> getQuotas() {
    Scheme scheme = Scheme.valueOf("CONDITIONAL");
    Map<String, Object> urlVariables_ = new HashMap<String, Object>();
    String url_ = new HttpUrlTemplate("/3rd/v1/me/quota").expand(urlVariables_).toString();
    Boolean isMockable_ = false;
    return new Api<Quotas>(com.android.volley.Request.Method.GET, scheme, host, url_,
        null, null, isMockable_, Quotas.class, Quotas.class);
  }

  @Override
  public Api<Void> validateAccessToken() {
    Scheme scheme = Scheme.valueOf("CONDITIONAL");
    Map<String, Object> urlVariables_ = new HashMap<String, Object>();
    String url_ = new HttpUrlTemplate("/3rd/v1/check_access_token").expand(urlVariables_).toString();
    Boolean isMockable_ = false;
    return new Api<Void>(com.android.volley.Request.Method.GET, scheme, host, url_,
        null, null, isMockable_, Void.class, Void.class);
  }

  @Override
  public Api<Void> disconnect() {
    Scheme scheme = Scheme.valueOf("CONDITIONAL");
    Map<String, Object> urlVariables_ = new HashMap<String, Object>();
    String url_ = new HttpUrlTemplate("/3rd/v1/disconnect").expand(urlVariables_).toString();
    Boolean isMockable_ = false;
    // This is the only POST here, and it passes null params and files as the GET methods do.
    return new Api<Void>(com.android.volley.Request.Method.POST, scheme, host, url_,
        null, null, isMockable_, Void.class, Void.class);
  }
}
