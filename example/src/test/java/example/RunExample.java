/*
 * Runs the example app end to end in one JUnit test. It starts StandInServer, puts the SDK in DEV
 * mode, gives the app a package signature, and tees System.out so that the activity's printed
 * lines can be read back. It plays the login screen by fetching the authorize URL without
 * following the redirect and passing the Location header to the auth activity's WebViewClient. It
 * then delivers that activity's result to ExampleActivity and idles the main looper until "done"
 * appears or 30 seconds pass.
 */
package example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.peldatia.android.bandsdk.Config;
import com.peldatia.android.bandsdk.activity.BandAuthWebActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

/**
 * Runs ExampleActivity under Robolectric, the Android host here, against the stand-in server.
 * It plays only the host's parts: the app's signature, and the WebView of the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void run() throws Exception {
        StandInServer.start();
        Config.setApiMode(Config.ApiMode.DEV);
        String app = RuntimeEnvironment.getApplication().getPackageName();
        // Sets a fixed signature on the app's package info before the activity is built, so a
        // signature lookup during login finds one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(app).signatures =
                new Signature[] {new Signature("0102030405")};

        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // Each printed byte goes both to the real console and to printed; the finally block puts
        // the console back even when a step throws.
        System.setOut(new PrintStream(new TeeStream(console, printed), true));
        try {
            ActivityController<ExampleActivity> example = Robolectric.buildActivity(ExampleActivity.class).setup();
            // setup() runs onCreate, whose login call starts an activity for result; this takes
            // that intent, whose data is the authorize URL.
            ShadowActivity.IntentForResult login = shadowOf(example.get()).getNextStartedActivityForResult();

            // The WebView's part: load the authorize URL, hand the redirect to the activity's client.
            HttpURLConnection authorize = (HttpURLConnection) new URL(login.intent.getDataString()).openConnection();
            // Redirects are not followed, so the Location header of the 302 can be read: the
            // redirect target with a code or an error appended.
            authorize.setInstanceFollowRedirects(false);
            BandAuthWebActivity web = Robolectric.buildActivity(BandAuthWebActivity.class, login.intent).create().get();
            WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
            // Hands that redirect to the login activity's WebViewClient as the WebView would, so
            // that this activity records a result code and intent.
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, authorize.getHeaderField("Location"));
            // Delivers the login activity's result to ExampleActivity, which runs its
            // onActivityResult and so resumes the chain.
            shadowOf(example.get()).receiveResult(login.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());

            long deadline = System.currentTimeMillis() + 30_000;
            // Idles the main looper every 5 ms so that posted work runs, until "done" is printed
            // or 30 seconds pass; a timeout only ends the loop, and the assertion then decides.
            while (!printed.toString().contains("done") && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        } finally {
            System.setOut(console);
        }
        // On failure the assertion message is the whole captured output.
        assertTrue(printed.toString(), printed.toString().contains("Hello from the example app"));
    }

    /** Writes to the console and keeps a copy. */
    private static final class TeeStream extends java.io.OutputStream {
        private final java.io.OutputStream console;
        private final java.io.OutputStream copy;

        TeeStream(java.io.OutputStream console, java.io.OutputStream copy) {
            this.console = console;
            this.copy = copy;
        }

        @Override
        public void write(int b) throws java.io.IOException {
            console.write(b);
            copy.write(b);
        }
    }
}
