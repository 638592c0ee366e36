/*
 * Declares the GET of a band's members on the GAME host. The path fills band_key and
 * exclude_myself from the parameters named in braces.
 */
package com.peldatia.android.bandsdk.apis;

import com.peldatia.android.bandsdk.entity.Members;
import com.peldatia.band.annotations.annotation.Apis;
import com.peldatia.band.annotations.annotation.Get;
import com.peldatia.band.annotations.api.Api;

@Apis(host = "GAME")
public interface MemberApis {

    @Get("/3rd/v2.1/band/members?band_key={bandKey}&exclude_myself={excludeMyself}")
    Api<Members> members(String bandKey, boolean excludeMyself);
}
