/*
 * Declares the account endpoints on the GAME host as annotated methods, and AccountApis_ builds an
 * Api with the same path and HTTP method for each one. disconnect is the only POST; the rest are
 * GET.
 */
package com.peldatia.android.bandsdk.apis;

import com.peldatia.android.bandsdk.entity.Profile;
import com.peldatia.android.bandsdk.entity.Quotas;
import com.peldatia.band.annotations.annotation.Apis;
import com.peldatia.band.annotations.annotation.Get;
import com.peldatia.band.annotations.annotation.Post;
import com.peldatia.band.annotations.api.Api;

@Apis(host= "GAME")
public interface AccountApis {

    @Get("/3rd/v2/profile")
    Api<Profile> getProfile();

    @Get("/3rd/v1/me/quota")
    Api<Quotas> getQuotas();

    @Get("/3rd/v1/check_access_token")
    Api<Void> validateAccessToken();

    @Post("/3rd/v1/disconnect")
    Api<Void> disconnect();
}
