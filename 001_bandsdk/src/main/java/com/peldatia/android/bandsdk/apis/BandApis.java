/*
 * Declares the band calls on the GAME host: a GET of the user's bands and a POST that writes a
 * post to a band. Each returns an Api to run.
 */
package com.peldatia.android.bandsdk.apis;

import com.peldatia.android.bandsdk.entity.Bands;
import com.peldatia.band.annotations.annotation.Apis;
import com.peldatia.band.annotations.annotation.Get;
import com.peldatia.band.annotations.annotation.Post;
import com.peldatia.band.annotations.api.Api;

@Apis(host = "GAME")
public interface BandApis {

    @Get("/3rd/v1/bands")
    Api<Bands> bands();

    @Post("/3rd/v2/band/post")
    Api<Void> post(String bandKey, String body, String imageUrl, String subTitle, String subText, String customUrl);
}
