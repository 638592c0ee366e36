/*
 * Keeps a static registry from content-encoding names to parsers, preloaded with "gzip" and
 * "plain". Lookups treat a null name as "plain", and addParser can add or replace entries.
 */
package com.peldatia.band.annotations.api.parser.network;

import java.util.HashMap;

public class NetworkParserFactory {

    private static HashMap<String, NetworkParser> parserMap = new HashMap<>();

    static {
        parserMap.put("gzip", new GzipNetworkParser());
        parserMap.put("plain", new PlainNetworkParser());
    }

    public static NetworkParser getNetworkParser(String encodingName) {
        if (encodingName == null) {
            encodingName = "plain";
        }
        // A name that was never registered returns null from the map.
        return parserMap.get(encodingName);

    }

    public static void addParser(String encodingName, NetworkParser parser) {
        parserMap.put(encodingName, parser);
    }
}
