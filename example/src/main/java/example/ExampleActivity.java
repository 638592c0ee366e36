/*
 * Runs a chain of SDK calls in which each step starts from the callback of the step before.
 * onCreate initialises the manager and starts login. A token then leads to readProfile, then
 * readBands, then writePost to the first guild band, then readPosts, which prints "done" last.
 * Every result goes to System.out, which is where RunExample reads it. onActivityResult hands the
 * login screen's result back to the manager together with the same loginCallbacks that login was
 * given.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.peldatia.android.bandsdk.BandManager;
import com.peldatia.android.bandsdk.BandManagerFactory;
import com.peldatia.android.bandsdk.api.ApiCallbacks;
import com.peldatia.android.bandsdk.api.LoginCallbacks;
import com.peldatia.android.bandsdk.entity.AccessToken;
import com.peldatia.android.bandsdk.entity.Band;
import com.peldatia.android.bandsdk.entity.Bands;
import com.peldatia.android.bandsdk.entity.PostInfo;
import com.peldatia.android.bandsdk.entity.Profile;
import com.peldatia.band.annotations.api.Page;
import com.peldatia.band.annotations.api.Pageable;

/**
 * An app using the SDK: it logs in, reads the profile and the bands, writes a post to its first
 * guild band, reads that band's posts, and prints each result.
 */
public class ExampleActivity extends Activity {

    // the stand-in server's seeded client
    static final String CLIENT_ID = "standin-client";
    static final String CLIENT_SECRET = "standin-secret";

    /**
     * One manager, obtained when the activity is constructed, serves every call below; onCreate
     * calls init on it before login.
     */
    private final BandManager bandManager = BandManagerFactory.getSingleton();

    /**
     * Passed both to login and to onActivityResult; only onResponse moves the chain on, while
     * onCancel ends it with a printed line.
     */
    private final LoginCallbacks<AccessToken> loginCallbacks = new LoginCallbacks<AccessToken>() {
        @Override
        public void onResponse(AccessToken token) {
            System.out.println("logged in, token expires in " + token.getExpiresIn() + " s");
            readProfile();
        }

        @Override
        public void onCancel() {
            System.out.println("login cancelled");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs first so that the manager has the client id and secret when login starts on
        // the next line.
        bandManager.init(this, CLIENT_ID, CLIENT_SECRET, false);
        bandManager.login(this, loginCallbacks);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        bandManager.onActivityResult(this, requestCode, resultCode, data, loginCallbacks);
    }

    private void readProfile() {
        bandManager.getProfile(new ApiCallbacks<Profile>() {
            @Override
            public void onResponse(Profile profile) {
                System.out.println("profile: " + profile.getUserName() + " (" + profile.getUserKey() + ")");
                readBands();
            }
        });
    }

    private void readBands() {
        bandManager.getBands(new ApiCallbacks<Bands>() {
            @Override
            public void onResponse(Bands bands) {
                Band guildBand = null;
                for (Band band : bands.getBandList()) {
                    System.out.println("band: " + band.getName() + " (" + band.getBandKey() + ", "
                            + band.getMemberCount() + " members" + (band.isGuildBand() ? ", guild" : "") + ")");
                    // Keeps the first guild band in list order while still printing every band:
                    // with bands A (not guild), B (guild) and C (guild), B is kept.
                    if (guildBand == null && band.isGuildBand()) {
                        guildBand = band;
                    }
                }
                writePost(guildBand.getBandKey());
            }
        });
    }

    private void writePost(final String bandKey) {
        // The final text is what readPosts later prints as a post's content, and RunExample passes
        // only if it appears in the output.
        bandManager.writePost(bandKey, "Hello", null, null, null, null, null, "Hello from the example app",
                new ApiCallbacks<Void>() {
                    @Override
                    public void onResponse(Void nothing) {
                        System.out.println("posted to " + bandKey);
                        readPosts(bandKey);
                    }
                });
    }

    private void readPosts(String bandKey) {
        // Only the first page is read, so fewer items can be printed than the total count shown
        // beside them.
        bandManager.getGuildBandPosts(bandKey, Page.FIRST_PAGE, new ApiCallbacks<Pageable<PostInfo>>() {
            @Override
            public void onResponse(Pageable<PostInfo> posts) {
                System.out.println("posts of " + bandKey + " (" + posts.getTotalCount() + " in all):");
                for (PostInfo post : posts.getItems()) {
                    System.out.println("  " + post.getAuthor().getName() + ": " + post.getContent());
                }
                // RunExample polls the output for this word, so printing it earlier in the chain
                // would end that test's wait early.
                System.out.println("done");
            }
        });
    }
}
