/*
 * Declares the two chat calls on the GAME host, invite and message. Both take a receiver, band,
 * title, message, image and link, and return an Api with no response value.
 */
package com.peldatia.android.bandsdk.apis;

import com.peldatia.band.annotations.annotation.Apis;
import com.peldatia.band.annotations.annotation.Post;
import com.peldatia.band.annotations.api.Api;

@Apis(host = "GAME")
public interface ChatApis {

    @Post("/3rd/v2.1/chat/invite")
    Api<Void> invite(String receiverKey, String bandKey, String title, String message, String imageUrl, String customUrl);

    @Post("/3rd/v2.1/chat/message")
    Api<Void> message(String receiverKey, String bandKey, String title, String message, String imageUrl, String customUrl);
}
