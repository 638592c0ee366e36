/*
 * Decompresses a gzip-encoded Volley response body and returns it as one string. It reads line by
 * line through a buffered reader, and the finally block closes the reader chain even if reading
 * fails.
 */
package com.peldatia.band.annotations.api.parser.network;

import android.util.Log;

import com.android.volley.NetworkResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

public class GzipNetworkParser implements NetworkParser {
    @Override
    public String parse(NetworkResponse networkResponse) throws IOException {
        GZIPInputStream gzipInputStream = new GZIPInputStream(new ByteArrayInputStream(networkResponse.data));
        InputStreamReader inputStreamReader = new InputStreamReader(gzipInputStream);
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

        String resultString = "";
        String line;

        try {
            // readLine drops line terminators, so lines are joined with no separator: a body of
            // "a\nb" yields "ab".
            while ((line = bufferedReader.readLine()) != null) {
                resultString += line;
            }
        } finally {
            close(bufferedReader);
            close(inputStreamReader);
            close(gzipInputStream);
        }

        return resultString;
    }

    /**
     * Ignores null, and logs an IOException at debug level instead of rethrowing it, so the later
     * closes still run.
     */
    public static void close(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            Log.d(GzipNetworkParser.class.getSimpleName(), "exception occured during finally close " + c.getClass().getSimpleName());
        }
    }
}
