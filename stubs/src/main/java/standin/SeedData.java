// Stand-in for the service's API server: the shape of its seed data file, standin-data.json.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's state as read from standin-data.json (snake_case keys).
 */
final class SeedData {
    Client client;
    String me;
    int tokenExpiresIn;
    int pageSize;
    Map<String, Integer> quota;
    List<User> users;
    List<List<String>> friendships;
    String officialBand;
    List<Band> bands;

    static final class Client {
        String clientId;
        String clientSecret;
    }

    static final class User {
        String userKey;
        String name;
        String profileImageUrl;
        boolean isAppMember;
        boolean messageAllowed;
    }

    static final class Band {
        String bandKey;
        String name;
        String coverImageUrl;
        boolean isGuildBand;
        String leader;
        List<String> members = new ArrayList<>();
        List<Post> posts = new ArrayList<>();
        List<Post> notices = new ArrayList<>();
        /** user key to the profile image uploaded when joining, as a data URL */
        Map<String, String> memberImages;
    }

    static final class Post {
        String postKey;
        String author;
        String content;
        long createdAt;
        List<Map<String, Object>> photos;
    }
}
