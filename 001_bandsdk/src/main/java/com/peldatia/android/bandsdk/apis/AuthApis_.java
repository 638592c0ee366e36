/*
 * Implements AuthApis by expanding each path template with the call's arguments and wrapping the
 * URL in a GET Api on the AUTH host. The two token calls also sign the expanded URL with
 * HmacSHA256 under the app secret key and append the signature as the last query parameter.
 * authorize uses the CONDITIONAL scheme, while the other three use HTTPS.
 */
package com.peldatia.android.bandsdk.apis;

import com.peldatia.android.bandsdk.entity.AccessToken;
import com.peldatia.band.annotations.api.Api;
import com.peldatia.band.annotations.api.Scheme;
import com.peldatia.band.annotations.util.HttpUrlTemplate;
import com.peldatia.band.annotations.util.UrlEncrypter;

import java.util.HashMap;
import java.util.Map;

public class AuthApis_ implements AuthApis {
  private String host = "AUTH";

  @Override
  public Api<Void> authorize(String clientId, String locale, String keyHash) {
    Scheme scheme = Scheme.valueOf("CONDITIONAL");
    Map<String, Object> urlVariables_ = new HashMap<String, Object>();
    urlVariables_.put("clientId", clientId);
    urlVariables_.put("locale", locale);
    urlVariables_.put("keyHash", keyHash);
    // redirect_uri is fixed in the template and has no placeholder, so only clientId, locale and
    // keyHash vary between calls.
    String url_ = new HttpUrlTemplate("/oauth2/authorize?response_type=code&client_id={clientId}&locale={locale}&key_hash={keyHash}&redirect_uri=bandsdkinapp://authorize/app").expand(urlVariables_).toString();
    Boolean isMockable_ = false;
    return new Api<Void>(com.android.volley.Request.Method.GET, scheme, host, url_, null, null, isMockable_, Void.class, Void.class);
  }

  @Override
  public Api<AccessToken> issueAccessToken(String clientId, String code, long timestamp,
      String appSecretKey) {
    Scheme scheme = Scheme.valueOf("HTTPS");
    Map<String, Object> urlVariables_ = new HashMap<String, Object>();
    urlVariables_.put("clientId", clientId);
    urlVariables_.put("code", code);
    urlVariables_.put("timestamp", timestamp);
    String url_ = new HttpUrlTemplate("/oauth2/token?auth_version=1&client_id={clientId}&code={code}&grant_type=authorization_code&timestamp={timestamp}").expand(urlVariables_).toString();
    Map<String, Object> checksumUrlVariables = new HashMap<String, Object>();
    // The signature is computed over url_ as expanded so far, so it covers the client id, code and
    // timestamp. It is appended only afterwards and is never part of its own input, so reordering
    // these steps would change what is signed.
    String signature_ = new UrlEncrypter("HmacSHA256").encryptSignature(appSecretKey, url_);
    checksumUrlVariables.put("signature", signature_);
    // The URL built so far plus &signature={signature} becomes a new template, expanded with a map
    // holding only the signature.
    url_ = new HttpUrlTemplate(new StringBuilder(url_).append("&signature={signature}").toString()).expand(checksumUrlVariables).toString();
    Boolean isMockable_ = false;
    return new Api<AccessToken>(com.android.volley.Request.Method.GET, scheme, host, url_, null, null, isMockable_, AccessToken.class, AccessToken.class);
  }

  @Override
  public Api<AccessToken> refreshAccessToken(String clientId, String refreshToken, long timestamp,
      String appSecretKey) {
    Scheme scheme = Scheme.valueOf("HTTPS");
    Map<String, Object> urlVariables_ = new HashMap<String, Object>();
    urlVariables_.put("clientId", clientId);
    urlVariables_.put("refreshToken", refreshToken);
    urlVariables_.put("timestamp", timestamp);
    String url_ = new HttpUrlTemplate("/oauth2/token?auth_version=1&client_id={clientId}&grant_type=refresh_token&refresh_token={refreshToken}&timestamp={timestamp}").expand(urlVariables_).toString();
    Map<String, Object> checksumUrlVariables = new HashMap<String, Object>();
    // Same signing steps as issueAccessToken, with the refresh token taking the place of the code
    // in the signed URL.
    String signature_ = new UrlEncrypter("HmacSHA256").encryptSignature(appSecretKey, url_);
    checksumUrlVariables.put("signature", signature_);
    url_ = new HttpUrlTemplate(new StringBuilder(url_).append("&signature={signature}").toString()).expand(checksumUrlVariables).toString();
    Boolean isMockable_ = false;
    return new Api<AccessToken>(com.android.volley.Request.Method.GET, scheme, host, url_, null, null, isMockable_, AccessToken.class, AccessToken.class);
  }

  @Override
  public Api<Void> sendAckForRefreshSuccess(String refreshToken) {
    Scheme scheme = Scheme.valueOf("HTTPS");
    Map<String, Object> urlVariables_ = new HashMap<String, Object>();
    urlVariables_.put("refreshToken", refreshToken);
    // Uses HTTPS but, unlike the token calls, adds no timestamp or signature.
    String url_ = new HttpUrlTemplate("/oauth2/ack_refresh_token?refresh_token={refreshToken}").expand(urlVariables_).toString();
    Boolean isMockable_ = false;
    return new Api<Void>(com.android.volley.Request.Method.GET, scheme, host, url_, null, null, isMockable_, Void.class, Void.class);
  }
}
