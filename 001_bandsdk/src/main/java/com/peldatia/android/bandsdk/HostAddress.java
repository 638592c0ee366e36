package com.peldatia.android.bandsdk;

/**
 * The hosts named by the Apis' host values, resolved for the current ApiMode.
 */
enum HostAddress {
    GAME("openapi.band.us"),
    AUTH("auth.band.us");

    private static final String DEV_HOST_ADDRESS = "localhost:8443";

    private final String realHostAddress;

    HostAddress(String realHostAddress) {
        this.realHostAddress = realHostAddress;
    }

    /**
     * By name, so "GAME" gives GAME. An unknown name throws IllegalArgumentException.
     */
    static HostAddress parse(String host) {
        return valueOf(host);
    }

    String getHostAddress() {
        return Config.getApiMode() == Config.ApiMode.DEV ? DEV_HOST_ADDRESS : realHostAddress;
    }
}
