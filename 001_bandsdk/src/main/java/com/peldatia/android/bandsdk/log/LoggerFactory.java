package com.peldatia.android.bandsdk.log;

import android.util.Log;

public class LoggerFactory {

    private static final String LOG_TAG = "BandSdk";

    public static Logger getLogger(String name) {
        return LoggerImpl.getLogger(name);
    }

    public static Logger getLogger(Class classObject) {
        return LoggerImpl.getLogger(classObject);
    }

    /**
     * Outside debug mode, info, warn and error logs are written when the host enables the
     * "BandSdk" tag at INFO, for example with adb shell setprop log.tag.BandSdk INFO.
     */
    public static boolean isLoggable() {
        return Log.isLoggable(LOG_TAG, Log.INFO);
    }
}
