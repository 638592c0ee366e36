package com.peldatia.band.annotations.api.parser.data;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Picks the response parser for a path: the first registered parser whose isParsable accepts it.
 */
public class ResponseDataParserFactory {

    private static List<ResponseDataParser> parsers = new CopyOnWriteArrayList<>();

    static {
        parsers.add(new V1ResponseDataParser());
    }

    public static void addParser(ResponseDataParser parser) {
        parsers.add(parser);
    }

    /**
     * Returns null when no parser accepts the path.
     */
    public static ResponseDataParser getResponseDataParser(String path) {
        for (ResponseDataParser parser : parsers) {
            if (parser.isParsable(path)) {
                return parser;
            }
        }
        return null;
    }
}
