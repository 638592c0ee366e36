/*
 * Signs a URL with a keyed MAC, using the algorithm name given at construction, and returns the
 * Base64 text of the result.
 */
package com.peldatia.band.annotations.util;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class UrlEncrypter {
    private String algorithm;

    public UrlEncrypter(String algorithm) {
        this.algorithm = algorithm;
    }

    public String encryptSignature(String secret, String url) {
        String result = "";
        // Removes one trailing ampersand: "a=1&b=2&" becomes "a=1&b=2".
        String orgUrl = url.replaceAll("&$", "");
        try {
            SecretKeySpec key = new SecretKeySpec(secret.getBytes("UTF-8"), algorithm);
            Mac mac = Mac.getInstance(algorithm);
            mac.init(key);
            byte[] rawHmac = mac.doFinal(orgUrl.getBytes("UTF-8"));
            // Base64.DEFAULT adds line breaks, including a trailing newline.
            result = new String(Base64.encode(rawHmac, Base64.DEFAULT));
        } catch (Exception e) {
            // an empty signature is returned on failure
        }
        return result;
    }
}
