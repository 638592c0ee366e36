/*
 * Names the URL scheme of a request; CONDITIONAL always yields "https", and the wifi flag is
 * ignored.
 */
package com.peldatia.band.annotations.api;

/**
 * Request Scheme 값
 *
 */
public enum  Scheme {
    HTTP,
    HTTPS,
    CONDITIONAL;

    public String getSchemeString(boolean isWifiNetwork) {
        if ( this == CONDITIONAL ) {
            return HTTPS.name().toLowerCase();
        }
        return this.name().toLowerCase();
    }
}
