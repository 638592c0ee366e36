package com.peldatia.android.bandsdk;

/**
 * SDK-wide settings: the debug mode that init sets, and which servers the SDK talks to.
 */
public class Config {

    /**
     * REAL: the service's production hosts. DEV: the development server on this machine.
     */
    public enum ApiMode { REAL, DEV }

    private static boolean debugMode = false;

    private static ApiMode apiMode = ApiMode.REAL;

    public static boolean isDebugMode() {
        return debugMode;
    }

    static void setDebugMode(boolean debuggable) {
        debugMode = debuggable;
    }

    public static ApiMode getApiMode() {
        return apiMode;
    }

    public static void setApiMode(ApiMode mode) {
        apiMode = mode;
    }
}
