/*
 * Helpers for working with the Band app from a host app: they detect whether it is installed and
 * which version it is, send the user to its store page, open its deep links, and hash this app's
 * signing certificate. The Band package name is chosen from Config's API mode. isBandInstalled and
 * getBandVersionName look that name up through the PackageManager. isLoginAvailable compares the
 * installed version name with a minimum through compareVersions and leadingNumber. Each moveTo
 * method checks installation first and shows a toast instead of launching when the app is missing.
 */
package com.peldatia.android.bandsdk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.util.Base64;
import android.widget.Toast;

import com.peldatia.android.bandsdk.Config;
import com.peldatia.android.bandsdk.constant.BandConstants;
import com.peldatia.android.bandsdk.log.Logger;
import com.peldatia.android.bandsdk.log.LoggerFactory;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BandPackageUtils {
    private static final Logger logger = LoggerFactory.getLogger(BandPackageUtils.class);

    private static final String BAND_APP_PLAY_STORE_URL = "market://details?id=com.nhn.android.band";

    /**
     * Any lookup failure, not only NameNotFoundException, is treated as not installed.
     */
    public static boolean isBandInstalled(final Context context) {

        try {
            PackageManager packageManager = context.getPackageManager();
            packageManager.getPackageInfo(getBandPackageName(), PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception exception) {
            // nothing.
        }
        return false;
    }

    public static void installBand(Activity activity) {
        try {
            // Opens the store listing through a market: URI; if no activity can handle it, the
            // exception is only logged.
            Uri bandAppPlayStoreUri = Uri.parse(BAND_APP_PLAY_STORE_URL);
            Intent installBandAppIntent = new Intent(Intent.ACTION_VIEW, bandAppPlayStoreUri);
            activity.startActivity(installBandAppIntent);
        } catch (ActivityNotFoundException e) {
            logger.e(e);
        }
    }

    /**
     * Returns null when the package is absent, which isLoginAvailable treats as login unavailable.
     */
    public static String getBandVersionName(Context context) {
        String version = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo bandPackageInfo = packageManager.getPackageInfo(getBandPackageName(), 0);
            version = bandPackageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            // nothing.
        }
        return version;
    }

    public static boolean isLoginAvailable(Context context) {
        String bandVersion = getBandVersionName(context);
        // Example: an installed "7.3.1" against a minimum of "7.10" compares 7 with 7, then 3 with
        // 10, so the result is negative and login is unavailable.
        return bandVersion != null && compareVersions(bandVersion, BandConstants.SUPPORT_BAND_APP_MIN_VERSION) >= 0;
    }

    // Compares dotted version strings numerically, part by part; missing or non-numeric parts count as 0.
    private static int compareVersions(String version, String other) {
        String[] parts = version.split("\\.");
        String[] otherParts = other.split("\\.");
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
            int diff = Long.compare(leadingNumber(parts, i), leadingNumber(otherParts, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static long leadingNumber(String[] parts, int index) {
        if (index >= parts.length) {
            return 0;
        }
        // Keeps only the leading digits of the part, so "10a" gives 10 and "beta" gives an empty
        // string, which counts as 0.
        String digits = parts[index].replaceAll("^(\\d*).*$", "$1");
        try {
            return digits.isEmpty() ? 0 : Long.parseLong(digits);
        } catch (NumberFormatException e) {
            // A digit run too long for a long fails to parse and is ranked above any parsable
            // number.
            return Long.MAX_VALUE;
        }
    }

    public static String getBandPackageName() {
        // Only the DEV API mode selects the dev package; every other mode gets the release
        // package.
        switch (Config.getApiMode()) {
            case DEV:
                return BandConstants.BAND_DEV_PACKAGE_NAME;
            default:
                return BandConstants.BAND_PACKAGE_NAME;
        }
    }

    public static void moveToBand(Activity activity, String bandKey) {

        if (!isBandInstalled(activity)) {
            Toast.makeText(activity, "Band app is not installed.", Toast.LENGTH_SHORT).show();
            return;
        }

        // bandKey is appended to the path as given, without encoding.
        Uri deeplinkUri = Uri.parse("bandapp://thirdparty/band/" + bandKey);
        Intent deeplinkIntent = new Intent(Intent.ACTION_VIEW, deeplinkUri);
        activity.startActivity(deeplinkIntent);
    }

    public static void moveToPost(Activity activity, String bandKey, String postKey) {
        if (!isBandInstalled(activity)) {
            Toast.makeText(activity, "Band app is not installed.", Toast.LENGTH_SHORT).show();
            return;
        }

        Uri deeplinkUri = Uri.parse("bandapp://thirdparty/band/" + bandKey + "/post/" + postKey);
        Intent deeplinkIntent = new Intent(Intent.ACTION_VIEW, deeplinkUri);
        activity.startActivity(deeplinkIntent);
    }

    public static void moveToChat(Activity activity, String bandKey) {
        if (!isBandInstalled(activity)) {
            Toast.makeText(activity, "Band app is not installed.", Toast.LENGTH_SHORT).show();
            return;
        }

        Uri deeplinkUri = Uri.parse("bandapp://thirdparty/chat/" + bandKey);
        Intent deeplinkIntent = new Intent(Intent.ACTION_VIEW, deeplinkUri);
        activity.startActivity(deeplinkIntent);
    }

    public static String getApplicationKeyHash(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            return getPackageHash(activity, packageName);
        } catch (NoSuchAlgorithmException e) {
            logger.i("NoSuchAlgorithmException occured during" + "getApplicationKeyHash ; " + e.getMessage());
        } catch (PackageManager.NameNotFoundException e) {
            logger.i("NameNotFoundException occured during" + "getApplicationKeyHash ; " + e.getMessage());
        }
        // Returns an empty string on the two caught exceptions; the IllegalStateException that
        // getPackageHash throws for missing signatures is not caught and reaches the caller.
        return "";
    }

    public static String getPackageHash(Activity activity, String packageName) throws NoSuchAlgorithmException,
            PackageManager.NameNotFoundException {

        @SuppressWarnings("deprecation")
        PackageInfo info = activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        if (info.signatures == null || info.signatures.length <= 0) {
            throw new IllegalStateException("info.signatures is null or empty : " + info.signatures);
        }
        Signature signature = info.signatures[0];
        // Hashes only the first signing certificate with SHA-1, the algorithm that the "SHA" name
        // resolves to in the standard Java providers.
        MessageDigest md = MessageDigest.getInstance("SHA");
        md.update(signature.toByteArray());

        // Base64.DEFAULT wraps lines and ends with a newline, so the 20-byte digest becomes 28
        // characters plus a trailing newline.
        return Base64.encodeToString(md.digest(), Base64.DEFAULT);
    }
}
