package com.peldatia.band.annotations.api.parser.network;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.IOException;

public class PlainNetworkParser implements NetworkParser {
    @Override
    public String parse(NetworkResponse networkResponse) throws IOException {
        // The charset comes from the Content-Type header, ISO-8859-1 when it names none.
        return new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
    }
}
