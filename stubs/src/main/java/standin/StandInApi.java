// Stand-in for the service's API server: OAuth (/oauth2) and the /3rd API, computed from an
// in-memory state seeded from standin-data.json. Not the service itself.
package standin;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers each request from the state. Callers serialise calls on this object.
 */
final class StandInApi {

    static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();

    // result codes of the /3rd API
    static final int AUTH_ERROR = 300;
    static final int USER_QUOTA_EXCEEDED = 1002;
    static final int MESSAGE_SENT_TO_SELF = 2162;
    static final int OFFICIAL_BAND_INFORMATION_NOT_FOUND = 2401;
    static final int NOT_GUILD_BAND = 40050;
    static final int INVALID_PARAMETER = 60000;
    static final int UNREGISTERED_USER = 60100;
    static final int NOT_FRIEND = 60101;
    static final int NOT_JOINED_BAND = 60102;
    static final int BAND_LEADER_CANNOT_LEAVE = 60105;
    static final int INVALID_BAND = 60200;
    static final int ALREADY_JOINED_BAND = 60201;
    static final int MESSAGE_NOT_ALLOWED = 60300;

    /** An answer: status, JSON body, and a redirect target for 302. */
    static final class Reply {
        final int status;
        final Object body;
        final String location;

        Reply(int status, Object body, String location) {
            this.status = status;
            this.body = body;
            this.location = location;
        }
    }

    private static final class Token {
        String accessToken;
        String refreshToken;
        String userKey;
        long expiresAt;
        /** the refresh token this one replaced; it stays valid until this one is acked */
        String previousRefreshToken;
    }

    private SeedData data;
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Token> accessTokens = new HashMap<>();
    private final Map<String, Token> refreshTokens = new HashMap<>();
    private final Map<String, Integer> remaining = new HashMap<>();

    StandInApi() {
        reset();
    }

    /** Back to the seed data, with no codes or tokens issued. */
    void reset() {
        try (InputStreamReader reader = new InputStreamReader(
                StandInApi.class.getResourceAsStream("/standin-data.json"), StandardCharsets.UTF_8)) {
            data = GSON.fromJson(reader, SeedData.class);
        } catch (Exception e) {
            throw new IllegalStateException("standin-data.json could not be read", e);
        }
        codes.clear();
        accessTokens.clear();
        refreshTokens.clear();
        remaining.clear();
        remaining.putAll(data.quota);
    }

    Reply handle(StandInServer.Request request) {
        switch (request.path) {
            case "/oauth2/authorize":
                return authorize(request);
            case "/oauth2/token":
                return token(request);
            case "/oauth2/ack_refresh_token":
                return ackRefreshToken(request);
            default:
                break;
        }
        if (!request.path.startsWith("/3rd/")) {
            return new Reply(404, map("error", "not_found"), null);
        }
        Token token = accessTokens.get(request.bearerToken);
        if (token == null || token.expiresAt < System.currentTimeMillis()) {
            return fail(AUTH_ERROR, "invalid_token");
        }
        return thirdParty(request, token);
    }

    private Reply thirdParty(StandInServer.Request request, Token token) {
        String me = token.userKey;
        switch (request.method + " " + request.path) {
            case "GET /3rd/v1/check_access_token":
                return ok(map("user_key", me, "expires_in", (token.expiresAt - System.currentTimeMillis()) / 1000));
            case "POST /3rd/v1/disconnect":
                accessTokens.values().removeIf(t -> t.userKey.equals(me));
                refreshTokens.values().removeIf(t -> t.userKey.equals(me));
                return ok(null);
            case "GET /3rd/v2/profile":
                return ok(userJson(user(me), null));
            case "GET /3rd/v1/me/quota":
                return quota();
            case "GET /3rd/v2/friends/connected":
                return friends(me);
            case "GET /3rd/v1/bands":
                return bands(me);
            case "GET /3rd/v2.1/band/members":
                return members(request, me);
            case "POST /3rd/v2.1/chat/invite":
                return chat(request, me, "invitation");
            case "POST /3rd/v2.1/chat/message":
                return chat(request, me, "message");
            case "POST /3rd/v2/band/post":
                return post(request, me);
            case "POST /3rd/v2/guildband/create":
                return createGuildBand(request, me);
            case "POST /3rd/v2/guildband/join":
                return joinGuildBand(request, me);
            case "POST /3rd/v2/guildband/leave":
                return leaveGuildBand(request, me);
            case "GET /3rd/v2/guildband/posts":
                return guildBandPosts(request, me, false);
            case "GET /3rd/v2/guildband/notices":
                return guildBandPosts(request, me, true);
            case "GET /3rd/v2/officialband/is_member":
                return officialBand(me);
            case "POST /3rd/v2/officialband/join":
                return joinOfficialBand(me);
            case "GET /3rd/v2/officialband/posts":
                return officialBandPosts(request, false);
            case "GET /3rd/v2/officialband/notices":
                return officialBandPosts(request, true);
            default:
                return new Reply(404, map("error", "not_found"), null);
        }
    }

    // ---- OAuth

    /** A plain sign-in: the seeded user is signed in at once, with no login page. */
    private Reply authorize(StandInServer.Request request) {
        String redirectUri = request.params.get("redirect_uri");
        if (redirectUri == null || redirectUri.isEmpty()) {
            return oauthError(400, "invalid_request", "redirect_uri is missing");
        }
        String separator = redirectUri.contains("?") ? "&" : "?";
        // An unknown client_id is reported by redirecting to redirect_uri here, unlike an OAuth
        // 2.0 authorization server, which must not redirect when the client identifier is invalid.
        if (!data.client.clientId.equals(request.params.get("client_id"))) {
            return new Reply(302, null, redirectUri + separator + "error=invalid_client&error_description="
                    + URLEncoder.encode("unknown client_id", StandardCharsets.UTF_8));
        }
        String code = newKey("code");
        codes.put(code, data.me);
        // Any state parameter in the request is dropped from this redirect, unlike OAuth 2.0,
        // where the server must return state unchanged whenever the client sent it.
        return new Reply(302, null, redirectUri + separator + "code=" + code);
    }

    private Reply token(StandInServer.Request request) {
        if (!data.client.clientId.equals(request.params.get("client_id"))) {
            return oauthError(401, "invalid_client", "unknown client_id");
        }
        int signatureAt = request.pathAndQuery.indexOf("&signature=");
        String signature = request.params.get("signature");
        if (signatureAt < 0 || signature == null
                || !signature.trim().equals(sign(request.pathAndQuery.substring(0, signatureAt)))) {
            return oauthError(401, "invalid_signature", "the signature does not match");
        }
        String grantType = String.valueOf(request.params.get("grant_type"));
        Token token = new Token();
        if (grantType.equals("authorization_code")) {
            // The code is redeemed with no check of redirect_uri or of the client it was issued
            // to, unlike OAuth 2.0, which requires redirect_uri to match the one sent to authorize
            // when one was sent there.
            token.userKey = codes.remove(request.params.get("code"));
        } else if (grantType.equals("refresh_token")) {
            Token old = refreshTokens.get(request.params.get("refresh_token"));
            if (old != null) {
                accessTokens.remove(old.accessToken);
                token.userKey = old.userKey;
                token.previousRefreshToken = old.refreshToken;
            }
        } else {
            return oauthError(400, "unsupported_grant_type", grantType);
        }
        if (token.userKey == null) {
            return oauthError(400, "invalid_grant", "unknown or used " + grantType.replace('_', ' '));
        }
        token.accessToken = newKey("at");
        token.refreshToken = newKey("rt");
        token.expiresAt = System.currentTimeMillis() + data.tokenExpiresIn * 1000L;
        accessTokens.put(token.accessToken, token);
        refreshTokens.put(token.refreshToken, token);
        return new Reply(200, map("access_token", token.accessToken, "refresh_token", token.refreshToken,
                "expires_in", data.tokenExpiresIn, "token_type", "bearer"), null);
    }

    /** The client has stored the refreshed tokens: the refresh token they replaced ends here. */
    private Reply ackRefreshToken(StandInServer.Request request) {
        Token token = refreshTokens.get(request.params.get("refresh_token"));
        if (token == null) {
            return oauthError(400, "invalid_grant", "unknown refresh token");
        }
        if (token.previousRefreshToken != null) {
            refreshTokens.remove(token.previousRefreshToken);
            token.previousRefreshToken = null;
        }
        return new Reply(200, map(), null);
    }

    /** Base64 of HMAC-SHA256 with the client secret over the path and query. */
    private String sign(String pathAndQuery) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(data.client.clientSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(pathAndQuery.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- account and friends

    private Reply quota() {
        Map<String, Object> quota = map();
        for (String type : new String[] {"invitation", "message", "post"}) {
            quota.put(type, map("total", data.quota.get(type), "remaining", remaining.get(type),
                    "expired_in", data.quota.get("expired_in")));
        }
        return ok(map("quota", quota));
    }

    private Reply friends(String me) {
        List<Object> friends = new ArrayList<>();
        for (SeedData.User user : data.users) {
            if (areFriends(me, user.userKey)) {
                friends.add(userJson(user, sharedBandKey(me, user.userKey)));
            }
        }
        return ok(map("friends", friends));
    }

    private Reply chat(StandInServer.Request request, String me, String quotaType) {
        String receiverKey = request.params.get("receiver_key");
        if (receiverKey == null || request.params.get("message") == null) {
            return fail(INVALID_PARAMETER, "receiver_key and message are required");
        }
        SeedData.User receiver = user(receiverKey);
        if (receiverKey.equals(me)) {
            return fail(MESSAGE_SENT_TO_SELF, "cannot send to yourself");
        } else if (receiver == null) {
            return fail(UNREGISTERED_USER, "unregistered user");
        } else if (!areFriends(me, receiverKey)) {
            return fail(NOT_FRIEND, "not a friend");
        } else if (quotaType.equals("message") && !receiver.messageAllowed) {
            return fail(MESSAGE_NOT_ALLOWED, "the user does not take messages");
        }
        Reply exceeded = useQuota(quotaType);
        return exceeded != null ? exceeded : ok(null);
    }

    /** Takes one from the quota; answers the failure when none is left, else null. */
    private Reply useQuota(String quotaType) {
        int left = remaining.get(quotaType);
        if (left <= 0) {
            return fail(USER_QUOTA_EXCEEDED, quotaType + " quota exceeded");
        }
        remaining.put(quotaType, left - 1);
        return null;
    }

    // ---- bands

    private Reply bands(String me) {
        List<Object> bands = new ArrayList<>();
        for (SeedData.Band band : data.bands) {
            if (band.members.contains(me)) {
                bands.add(map("band_key", band.bandKey, "name", band.name, "cover_image_url", band.coverImageUrl,
                        "member_count", band.members.size(), "is_guild_band", band.isGuildBand));
            }
        }
        return ok(map("bands", bands));
    }

    private Reply members(StandInServer.Request request, String me) {
        Object band = memberBand(request, me, false);
        if (band instanceof Reply) {
            return (Reply) band;
        }
        SeedData.Band found = (SeedData.Band) band;
        boolean excludeMyself = Boolean.parseBoolean(request.params.get("exclude_myself"));
        List<Object> members = new ArrayList<>();
        for (String userKey : found.members) {
            if (!(excludeMyself && userKey.equals(me))) {
                Map<String, Object> member = userJson(user(userKey), null);
                if (found.memberImages != null && found.memberImages.containsKey(userKey)) {
                    member.put("profile_image_url", found.memberImages.get(userKey));
                }
                members.add(member);
            }
        }
        return ok(map("members", members));
    }

    private Reply post(StandInServer.Request request, String me) {
        if (request.params.get("body") == null) {
            return fail(INVALID_PARAMETER, "body is required");
        }
        Object band = memberBand(request, me, false);
        if (band instanceof Reply) {
            return (Reply) band;
        }
        Reply exceeded = useQuota("post");
        if (exceeded != null) {
            return exceeded;
        }
        SeedData.Post post = new SeedData.Post();
        post.postKey = newKey("p");
        post.author = me;
        post.content = request.params.get("body");
        post.createdAt = System.currentTimeMillis();
        ((SeedData.Band) band).posts.add(0, post);
        return ok(null);
    }

    private Reply createGuildBand(StandInServer.Request request, String me) {
        String bandName = request.params.get("band_name");
        if (bandName == null || bandName.isEmpty()) {
            return fail(INVALID_PARAMETER, "band_name is required");
        }
        SeedData.Band band = new SeedData.Band();
        band.bandKey = newKey("b");
        band.name = bandName;
        band.isGuildBand = true;
        band.leader = me;
        band.members.add(me);
        data.bands.add(band);
        return ok(map("band_key", band.bandKey));
    }

    private Reply joinGuildBand(StandInServer.Request request, String me) {
        Object band = guildBand(request);
        if (band instanceof Reply) {
            return (Reply) band;
        }
        SeedData.Band found = (SeedData.Band) band;
        if (found.members.contains(me)) {
            return fail(ALREADY_JOINED_BAND, "already joined");
        }
        found.members.add(me);
        byte[] image = request.files.get("profile_image_file");
        if (image != null) {
            if (found.memberImages == null) {
                found.memberImages = new HashMap<>();
            }
            found.memberImages.put(me, "data:application/octet-stream;base64," + Base64.getEncoder().encodeToString(image));
        }
        return ok(null);
    }

    private Reply leaveGuildBand(StandInServer.Request request, String me) {
        Object band = memberBand(request, me, true);
        if (band instanceof Reply) {
            return (Reply) band;
        }
        SeedData.Band found = (SeedData.Band) band;
        if (me.equals(found.leader)) {
            return fail(BAND_LEADER_CANNOT_LEAVE, "the leader cannot leave");
        }
        found.members.remove(me);
        return ok(null);
    }

    private Reply guildBandPosts(StandInServer.Request request, String me, boolean notices) {
        Object band = memberBand(request, me, true);
        if (band instanceof Reply) {
            return (Reply) band;
        }
        SeedData.Band found = (SeedData.Band) band;
        return page(request, notices ? found.notices : found.posts);
    }

    private Reply officialBand(String me) {
        SeedData.Band band = band(data.officialBand);
        if (band == null) {
            return fail(OFFICIAL_BAND_INFORMATION_NOT_FOUND, "no official band");
        }
        return ok(map("band_key", band.bandKey, "is_member", band.members.contains(me)));
    }

    private Reply joinOfficialBand(String me) {
        SeedData.Band band = band(data.officialBand);
        if (band == null) {
            return fail(OFFICIAL_BAND_INFORMATION_NOT_FOUND, "no official band");
        } else if (band.members.contains(me)) {
            return fail(ALREADY_JOINED_BAND, "already joined");
        }
        band.members.add(me);
        return ok(null);
    }

    private Reply officialBandPosts(StandInServer.Request request, boolean notices) {
        String bandKey = request.params.get("band_key");
        if (bandKey == null) {
            return fail(INVALID_PARAMETER, "band_key is required");
        }
        SeedData.Band band = bandKey.equals(data.officialBand) ? band(bandKey) : null;
        if (band == null) {
            return fail(INVALID_BAND, "not the official band");
        }
        return page(request, notices ? band.notices : band.posts);
    }

    /** One page of posts, from the after and limit params, with the params of its neighbours. */
    private Reply page(StandInServer.Request request, List<SeedData.Post> posts) {
        int after = Math.max(0, intParam(request, "after", 0));
        int limit = Math.max(1, intParam(request, "limit", data.pageSize));
        List<Object> items = new ArrayList<>();
        for (int i = after; i < Math.min(posts.size(), after + limit); i++) {
            items.add(postJson(posts.get(i)));
        }
        Map<String, Object> paging = map();
        if (after + limit < posts.size()) {
            paging.put("next_params", map("after", after + limit, "limit", limit));
        }
        if (after > 0) {
            paging.put("previous_params", map("after", Math.max(0, after - limit), "limit", limit));
        }
        return ok(map("items", items, "paging", paging, "total", posts.size()));
    }

    /** The band named by band_key with the user among its members, or the failure to answer. */
    private Object memberBand(StandInServer.Request request, String me, boolean guildOnly) {
        Object band = guildOnly ? guildBand(request) : band(request);
        if (band instanceof SeedData.Band && !((SeedData.Band) band).members.contains(me)) {
            return fail(NOT_JOINED_BAND, "not a member of the band");
        }
        return band;
    }

    private Object guildBand(StandInServer.Request request) {
        Object band = band(request);
        if (band instanceof SeedData.Band && !((SeedData.Band) band).isGuildBand) {
            return fail(NOT_GUILD_BAND, "not a guild band");
        }
        return band;
    }

    private Object band(StandInServer.Request request) {
        String bandKey = request.params.get("band_key");
        if (bandKey == null || bandKey.isEmpty()) {
            return fail(INVALID_PARAMETER, "band_key is required");
        }
        SeedData.Band band = band(bandKey);
        return band == null ? fail(INVALID_BAND, "invalid band") : band;
    }

    // ---- lookups and JSON

    private SeedData.Band band(String bandKey) {
        for (SeedData.Band band : data.bands) {
            if (band.bandKey.equals(bandKey)) {
                return band;
            }
        }
        return null;
    }

    private SeedData.User user(String userKey) {
        for (SeedData.User user : data.users) {
            if (user.userKey.equals(userKey)) {
                return user;
            }
        }
        return null;
    }

    private boolean areFriends(String userKey, String otherKey) {
        for (List<String> pair : data.friendships) {
            if (pair.contains(userKey) && pair.contains(otherKey) && !userKey.equals(otherKey)) {
                return true;
            }
        }
        return false;
    }

    private String sharedBandKey(String userKey, String otherKey) {
        for (SeedData.Band band : data.bands) {
            if (band.members.contains(userKey) && band.members.contains(otherKey)) {
                return band.bandKey;
            }
        }
        return null;
    }

    private Map<String, Object> userJson(SeedData.User user, String bandKey) {
        Map<String, Object> json = map("user_key", user.userKey, "name", user.name,
                "profile_image_url", user.profileImageUrl, "is_app_member", user.isAppMember,
                "message_allowed", user.messageAllowed);
        if (bandKey != null) {
            json.put("band_key", bandKey);
        }
        return json;
    }

    private Map<String, Object> postJson(SeedData.Post post) {
        SeedData.User author = user(post.author);
        return map("post_key", post.postKey, "content", post.content, "created_at", post.createdAt,
                "comment_count", 0, "photos", post.photos == null ? new ArrayList<>() : post.photos,
                "author", map("user_key", author.userKey, "name", author.name, "profile_image_url", author.profileImageUrl));
    }

    private static int intParam(StandInServer.Request request, String name, int defaultValue) {
        try {
            return Integer.parseInt(request.params.get(name));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static String newKey(String prefix) {
        return prefix + "_" + UUID.randomUUID().toString().replace("-", "");
    }

    private static Reply ok(Object resultData) {
        return new Reply(200, map("result_code", 1, "result_data", resultData == null ? map() : resultData), null);
    }

    private static Reply fail(int resultCode, String message) {
        return new Reply(200, map("result_code", resultCode, "result_data", map("message", message)), null);
    }

    private static Reply oauthError(int status, String error, String description) {
        return new Reply(status, map("error", error, "error_description", description), null);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
