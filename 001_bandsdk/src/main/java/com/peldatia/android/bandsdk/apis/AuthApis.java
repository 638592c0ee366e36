/*
 * Declares the OAuth endpoints on the AUTH host. The {name} placeholders in each path are filled
 * from the method arguments of the same names. appSecretKey has no placeholder; it only keys the
 * HmacSHA256 checksum that AuthApis_ appends as a signature.
 */
package com.peldatia.android.bandsdk.apis;

import com.peldatia.android.bandsdk.entity.AccessToken;
import com.peldatia.band.annotations.annotation.Apis;
import com.peldatia.band.annotations.annotation.Get;
import com.peldatia.band.annotations.api.Api;
import com.peldatia.band.annotations.api.Scheme;

@Apis(host= "AUTH")
public interface AuthApis {

    @Get("/oauth2/authorize?response_type=code&client_id={clientId}&locale={locale}&key_hash={keyHash}&redirect_uri=bandsdkinapp://authorize/app")
    Api<Void> authorize(String clientId, String locale, String keyHash);

    /**
     * Both token calls force HTTPS, carry a timestamp and ask for a checksum, so both also take
     * the secret key argument.
     */
    @Get(value="/oauth2/token?auth_version=1&client_id={clientId}&code={code}&grant_type=authorization_code&timestamp={timestamp}", scheme= Scheme.HTTPS, checksumAlgorithm = "HmacSHA256")
    Api<AccessToken> issueAccessToken(String clientId, String code, long timestamp, String appSecretKey);

    @Get(value="/oauth2/token?auth_version=1&client_id={clientId}&grant_type=refresh_token&refresh_token={refreshToken}&timestamp={timestamp}", scheme=Scheme.HTTPS, checksumAlgorithm = "HmacSHA256")
    Api<AccessToken> refreshAccessToken(String clientId, String refreshToken, long timestamp, String appSecretKey);

    @Get(value="/oauth2/ack_refresh_token?refresh_token={refreshToken}", scheme=Scheme.HTTPS)
    Api<Void> sendAckForRefreshSuccess(String refreshToken);

}
