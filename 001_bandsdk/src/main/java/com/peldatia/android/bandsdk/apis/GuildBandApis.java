/*
 * Declares the guild band calls: each annotation holds the HTTP verb and path, and GuildBandApis_
 * implements every method with its own copy of those path strings, so a path edited here alone
 * does not change the URL GuildBandApis_ builds.
 */
package com.peldatia.android.bandsdk.apis;

import com.peldatia.android.bandsdk.entity.BandKey;
import com.peldatia.android.bandsdk.entity.PostInfo;
import com.peldatia.band.annotations.annotation.Apis;
import com.peldatia.band.annotations.annotation.Get;
import com.peldatia.band.annotations.annotation.Post;
import com.peldatia.band.annotations.api.Api;
import com.peldatia.band.annotations.api.Page;
import com.peldatia.band.annotations.api.Pageable;

import java.io.File;

@Apis(host = "GAME")
public interface GuildBandApis {
  /**
   * {bandKey} is filled from the bandKey argument.
   */
  @Get("/3rd/v2/guildband/posts?band_key={bandKey}")
  Api<Pageable<PostInfo>> getPosts(String bandKey, Page page);

  @Get("/3rd/v2/guildband/notices?band_key={bandKey}")
  Api<Pageable<PostInfo>> getNotices(String bandKey, Page page);

  @Post("/3rd/v2/guildband/create")
  Api<BandKey> createBand(String bandName);

  @Post("/3rd/v2/guildband/join")
  Api<Void> joinBand(String bandKey, String name, File profileImageFile);

  @Post("/3rd/v2/guildband/leave")
  Api<Void> leaveBand(String bandKey);
}
