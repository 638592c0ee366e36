package com.peldatia.band.annotations.api.parser.network;

import com.android.volley.NetworkResponse;

import java.io.IOException;

/**
 * Turns a response body of one content encoding into text.
 */
public interface NetworkParser {

    String parse(NetworkResponse networkResponse) throws IOException;
}
