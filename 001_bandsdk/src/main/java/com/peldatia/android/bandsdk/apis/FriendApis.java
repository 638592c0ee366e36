/*
 * Declares the GET of the user's connected friends on the GAME host, as an Api for Friends.
 */
package com.peldatia.android.bandsdk.apis;

import com.peldatia.android.bandsdk.entity.Friends;
import com.peldatia.band.annotations.annotation.Apis;
import com.peldatia.band.annotations.annotation.Get;
import com.peldatia.band.annotations.api.Api;

@Apis(host = "GAME")
public interface FriendApis {

    @Get("/3rd/v2/friends/connected")
    Api<Friends> friends();
}
