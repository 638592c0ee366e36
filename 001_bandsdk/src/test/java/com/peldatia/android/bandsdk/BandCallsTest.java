/*
 * Runs the BandManager calls end to end against a local server, after signing in before each test.
 * Each request goes through call, which gives it fresh Calls callbacks and blocks until
 * postExecute. The test then reads the response, the recorded event names or the API-specific
 * error. The users, bands, quotas and posts asserted here are the server's data as the tests find
 * it after signIn.
 */
package com.peldatia.android.bandsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.peldatia.android.bandsdk.constant.ApiSpecificError.ErrorType;
import com.peldatia.android.bandsdk.entity.Band;
import com.peldatia.android.bandsdk.entity.BandKey;
import com.peldatia.android.bandsdk.entity.Bands;
import com.peldatia.android.bandsdk.entity.Friend;
import com.peldatia.android.bandsdk.entity.Friends;
import com.peldatia.android.bandsdk.entity.Member;
import com.peldatia.android.bandsdk.entity.Members;
import com.peldatia.android.bandsdk.entity.OfficialBand;
import com.peldatia.android.bandsdk.entity.PostInfo;
import com.peldatia.android.bandsdk.entity.Profile;
import com.peldatia.android.bandsdk.entity.QuotaType;
import com.peldatia.android.bandsdk.entity.Quotas;
import com.peldatia.band.annotations.api.Page;
import com.peldatia.band.annotations.api.Pageable;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;

import standin.StandInServer;

/** The account, social and band calls, signed in through the web login. */
public class BandCallsTest extends SdkTestCase {

    /**
     * Each test runs as the user signIn logs in. profileOfTheSignedInUser shows that this user is
     * u_alice.
     */
    @Before
    public void signInFirst() throws Exception {
        signIn();
    }

    /** Makes the request with fresh callbacks and waits until it has ended. */
    private <T> Calls<T> call(Consumer<Calls<T>> request) {
        // Waiting for postExecute rather than a response means failing calls also return here, so
        // tests can assert on their events.
        Calls<T> calls = new Calls<>();
        request.accept(calls);
        calls.await("postExecute");
        return calls;
    }

    private Calls<Void> invite(String userKey) {
        // Only the receiver, title and message are set. The other arguments are null.
        return call(c -> sdk.sendInvitation(userKey, "title", "join us", null, null, null, null, null, c));
    }

    private Calls<Void> message(String userKey) {
        return call(c -> sdk.sendMessage(userKey, "title", "hello", null, null, null, null, null, c));
    }

    private Calls<Void> post(String bandKey, String memo) {
        // memo becomes the post's content, which aPostShowsInItsBand reads back with getContent.
        return call(c -> sdk.writePost(bandKey, "title", "https://localhost/link", null, null, null, null, memo, c));
    }

    private Quotas quotas() {
        // The explicit type argument is needed because a method reference alone does not fix T.
        return this.<Quotas>call(sdk::getQuota).awaitResponse();
    }

    private List<String> memberKeys(String bandKey, boolean excludeMyself) {
        List<String> keys = new ArrayList<>();
        // Keys are kept in the order the server lists the members.
        for (Member member : this.<Members>call(c -> sdk.getBandMembers(bandKey, excludeMyself, c)).awaitResponse().getMemberList()) {
            keys.add(member.getUserKey());
        }
        return keys;
    }

    private List<String> bandKeys() {
        List<String> keys = new ArrayList<>();
        for (Band band : this.<Bands>call(sdk::getBands).awaitResponse().getBandList()) {
            keys.add(band.getBandKey());
        }
        return keys;
    }

    /**
     * The recorded events must be exactly apiSpecific then postExecute, so neither a response nor
     * any other error was reported.
     */
    private static void assertApiSpecific(ErrorType expected, Calls<?> calls) {
        assertEquals("[apiSpecific, postExecute]", calls.events.toString());
        assertEquals(expected, calls.specificError.getErrorType());
    }

    @Test
    public void profileOfTheSignedInUser() {
        Profile profile = this.<Profile>call(sdk::getProfile).awaitResponse();
        assertEquals("u_alice", profile.getUserKey());
        assertEquals("Alice", profile.getUserName());
        assertTrue(profile.isConnected());
    }

    @Test
    public void quotaCountsDownAsInvitationsMessagesAndPostsAreSent() {
        // Worked numbers: INVITATION starts at 2 remaining and drops to 1 after one invite.
        // MESSAGE is 1 after one message. POST is 2 of 3 after one post.
        Quotas before = quotas();
        assertEquals(2, before.getQuota(QuotaType.INVITATION).getRemaining());
        assertEquals(86400, before.getQuota(QuotaType.POST).getExpiredIn());
        invite("u_bob").awaitResponse();
        message("u_bob").awaitResponse();
        post("b_dragons", "hello").awaitResponse();
        Quotas after = quotas();
        assertEquals(1, after.getQuota(QuotaType.INVITATION).getRemaining());
        assertEquals(1, after.getQuota(QuotaType.MESSAGE).getRemaining());
        assertEquals(2, after.getQuota(QuotaType.POST).getRemaining());
        assertEquals(3, after.getQuota(QuotaType.POST).getTotal());
    }

    @Test
    public void friendsOfTheSignedInUser() {
        List<Friend> friends = this.<Friends>call(sdk::getFriends).awaitResponse().getFriendList();
        assertEquals(2, friends.size());
        assertEquals("u_bob", friends.get(0).getUserKey());
        assertEquals("b_hiking", friends.get(0).getBandKey());
        // The second friend does not accept messages.
        assertFalse(friends.get(1).isMessageAllowed());
    }

    @Test
    public void bandMembersWithAndWithoutTheUser() {
        assertEquals("[u_alice, u_bob]", memberKeys("b_dragons", false).toString());
        // With excludeMyself set, the signed-in u_alice drops out of the list.
        assertEquals("[u_bob]", memberKeys("b_dragons", true).toString());
    }

    @Test
    public void bandsOfTheUser() {
        List<Band> bands = this.<Bands>call(sdk::getBands).awaitResponse().getBandList();
        assertEquals(2, bands.size());
        assertEquals("Dragon Guild", bands.get(1).getName());
        // The second band in the list is the guild band b_dragons ("Dragon Guild"), with two
        // members.
        assertTrue(bands.get(1).isGuildBand());
        assertEquals(2, bands.get(1).getMemberCount());
    }

    @Test
    public void invitationsFollowTheServersRules() {
        // Quota trace: only the u_bob and u_carol invitations succeed. The refusals for self and
        // non-friend in between use none of the 2 invitations, so the next invite hits the quota.
        invite("u_bob").awaitResponse();
        assertApiSpecific(ErrorType.MESSAGE_SENT_TO_SELF, invite("u_alice"));
        assertApiSpecific(ErrorType.NOT_FRIEND, invite("u_dave"));
        invite("u_carol").awaitResponse();
        Calls<Void> used = invite("u_bob");
        assertApiSpecific(ErrorType.USER_QUOTA_EXCEEDED, used);
        // The message text is the one the server sent with the error.
        assertEquals("invitation quota exceeded", used.message);
    }

    @Test
    public void messagesFollowTheServersRules() {
        message("u_bob").awaitResponse();
        assertApiSpecific(ErrorType.MESSAGE_SENT_TO_SELF, message("u_alice"));
        assertApiSpecific(ErrorType.MESSAGE_NOT_ALLOWED, message("u_carol"));
    }

    @Test
    public void aPostShowsInItsBand() {
        // The new post comes first on the first page, because posts are listed newest first.
        post("b_dragons", "hello guild").awaitResponse();
        PostInfo newest = this.<Pageable<PostInfo>>call(c -> sdk.getGuildBandPosts("b_dragons", Page.FIRST_PAGE, c))
                .awaitResponse().getItems().get(0);
        assertEquals("hello guild", newest.getContent());
        assertEquals("Alice", newest.getAuthor().getName());
        // The user is not a member of b_knights, and b_none is no band at all.
        assertApiSpecific(ErrorType.NOT_JOINED_BAND, post("b_knights", "hi"));
        assertApiSpecific(ErrorType.INVALID_BAND, post("b_none", "hi"));
    }

    @Test
    public void aNewGuildBandShowsInTheBands() {
        String bandKey = this.<BandKey>call(c -> sdk.createGuildBand("New Guild", c)).awaitResponse().getBandKey();
        assertTrue(bandKeys().contains(bandKey));
    }

    @Test
    public void joiningAGuildBandWithACoverImageOrWithout() throws Exception {
        File cover = File.createTempFile("cover", ".png");
        // The file's bytes are compared in full below, so any change in how the multipart body
        // carries them makes the assertion fail.
        Files.write(cover.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff});
        this.<Void>call(c -> sdk.joinGuildBand("b_knights", "hello", cover, c)).awaitResponse();
        // The newly joined user is third in the member list. The server keeps the cover as a
        // base64 data URL of the file's exact bytes.
        Member me = this.<Members>call(c -> sdk.getBandMembers("b_knights", false, c)).awaitResponse().getMemberList().get(2);
        assertEquals("data:application/octet-stream;base64," + Base64.getEncoder().encodeToString(Files.readAllBytes(cover.toPath())),
                me.getProfileImageUrl());

        assertApiSpecific(ErrorType.ALREADY_JOINED_BAND, this.<Void>call(c -> sdk.joinGuildBand("b_knights", "again", null, c)));
        this.<Void>call(c -> sdk.leaveGuildBand("b_knights", c)).awaitResponse();
        this.<Void>call(c -> sdk.joinGuildBand("b_knights", "hello", null, c)).awaitResponse();
        // After leaving and joining again, u_alice is listed after the two existing members.
        assertEquals("[u_dave, u_carol, u_alice]", memberKeys("b_knights", false).toString());
        // Joining fails for b_hiking because it is not a guild band.
        assertApiSpecific(ErrorType.NOT_GUILD_BAND, this.<Void>call(c -> sdk.joinGuildBand("b_hiking", "hi", null, c)));
    }

    @Test
    public void leavingAGuildBandButNotAsItsLeader() {
        // u_alice leads b_dragons, so leaving it is refused.
        assertApiSpecific(ErrorType.BAND_LEADER_CANNOT_LEAVE, this.<Void>call(c -> sdk.leaveGuildBand("b_dragons", c)));
        this.<Void>call(c -> sdk.joinGuildBand("b_knights", "hello", null, c)).awaitResponse();
        this.<Void>call(c -> sdk.leaveGuildBand("b_knights", c)).awaitResponse();
        assertFalse(bandKeys().contains("b_knights"));
        assertApiSpecific(ErrorType.NOT_JOINED_BAND, this.<Void>call(c -> sdk.leaveGuildBand("b_knights", c)));
    }

    /**
     * The signature matches the four post and notice methods, so their method references can be
     * passed in.
     */
    private interface PageCall {
        void fetch(String bandKey, Page page, Calls<Pageable<PostInfo>> calls);
    }

    /** Reads every page through the returned next Pages; answers the post keys, page by page. */
    private String pages(PageCall fetch, String bandKey) {
        List<List<String>> pages = new ArrayList<>();
        Page page = Page.FIRST_PAGE;
        while (page != null) {
            // The lambda needs an effectively final copy of page, because page changes on each
            // pass.
            Page current = page;
            Pageable<PostInfo> pageable = this.<Pageable<PostInfo>>call(c -> fetch.fetch(bandKey, current, c)).awaitResponse();
            List<String> keys = new ArrayList<>();
            for (PostInfo post : pageable.getItems()) {
                keys.add(post.getPostKey());
            }
            pages.add(keys);
            // The first page must have no previous page, and every later page must have one.
            assertEquals(pages.size() > 1, pageable.getPreviousPage() != null);
            // A null next page ends the loop.
            page = pageable.getNextPage();
        }
        return pages.toString();
    }

    @Test
    public void guildBandPostsAndNoticesPageByPage() {
        // Two posts per page, newest first, so three posts fill two pages.
        assertEquals("[[p_dragons_3, p_dragons_2], [p_dragons_1]]", pages(sdk::getGuildBandPosts, "b_dragons"));
        assertEquals("[[n_dragons_2, n_dragons_1]]", pages(sdk::getGuildBandNotices, "b_dragons"));
        Calls<Pageable<PostInfo>> first = call(c -> sdk.getGuildBandPosts("b_dragons", Page.FIRST_PAGE, c));
        PostInfo raid = first.awaitResponse().getItems().get(0);
        assertEquals(640, raid.getPhotos().get(0).getWidth());
        // The total counts all 3 posts, even though the first page holds only 2.
        assertEquals(3, first.response.getTotalCount());
    }

    @Test
    public void officialBandMembershipTurnsTrueAfterJoining() {
        Calls<OfficialBand> before = call(sdk::getOfficialBandInformation);
        assertEquals("b_official", before.awaitResponse().getBandKey());
        // The user starts outside the official band, and joining turns isMember true. A second
        // join is refused.
        assertFalse(before.response.isMember());
        this.<Void>call(sdk::joinOfficialBand).awaitResponse();
        assertTrue(this.<OfficialBand>call(sdk::getOfficialBandInformation).awaitResponse().isMember());
        assertApiSpecific(ErrorType.ALREADY_JOINED_BAND, this.<Void>call(sdk::joinOfficialBand));
    }

    @Test
    public void officialBandPostsAndNoticesPageByPage() {
        assertEquals("[[p_official_3, p_official_2], [p_official_1]]", pages(sdk::getOfficialBandPosts, "b_official"));
        assertEquals("[[n_official_3, n_official_2], [n_official_1]]", pages(sdk::getOfficialBandNotices, "b_official"));
        // b_dragons is not the official band, so the official post call rejects it.
        assertApiSpecific(ErrorType.INVALID_BAND, this.<Pageable<PostInfo>>call(c -> sdk.getOfficialBandPosts("b_dragons", Page.FIRST_PAGE, c)));
    }

    @Test
    public void aStoppedServerReachesNetworkDisconnected() throws Exception {
        // Stops the server so the request cannot connect. The finally block restarts it for the
        // tests that follow.
        StandInServer.stop();
        try {
            Calls<Profile> calls = call(sdk::getProfile);
            // A refused connection reports only disconnected, then postExecute, and never a
            // response.
            assertEquals("[disconnected, postExecute]", calls.events.toString());
            assertNull(calls.response);
        } finally {
            StandInServer.start();
        }
    }
}
