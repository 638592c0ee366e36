/*
 * Declares the official band calls; OfficialBandApis_ implements each one with its own copy of the
 * verb and path from these annotations, so a path changed here is not picked up there.
 */
package com.peldatia.android.bandsdk.apis;

import com.peldatia.android.bandsdk.entity.OfficialBand;
import com.peldatia.android.bandsdk.entity.PostInfo;
import com.peldatia.band.annotations.annotation.Apis;
import com.peldatia.band.annotations.annotation.Get;
import com.peldatia.band.annotations.annotation.Post;
import com.peldatia.band.annotations.api.Api;
import com.peldatia.band.annotations.api.Page;
import com.peldatia.band.annotations.api.Pageable;

@Apis(host = "GAME")
public interface OfficialBandApis {
  /**
   * Takes no arguments: the path has no placeholders and nothing identifies a band.
   */
  @Get("/3rd/v2/officialband/is_member")
  Api<OfficialBand> isOfficialBandMember();

  @Post("/3rd/v2/officialband/join")
  Api<Void> joinOfficialBand();

  @Get("/3rd/v2/officialband/posts?band_key={bandKey}")
  Api<Pageable<PostInfo>> getPosts(String bandKey, Page page);

  @Get("/3rd/v2/officialband/notices?band_key={bandKey}")
  Api<Pageable<PostInfo>> getNotices(String bandKey, Page page);
}
