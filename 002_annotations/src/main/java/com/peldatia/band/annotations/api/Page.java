/*
 * A concurrent string map of paging parameters that addPageQuery appends to a URL as a query
 * string. Keys already present in the URL are skipped and deleted from this map itself, so each
 * call can shrink the page. A page is built from the fields of a JSONObject as strings, from a
 * HashMap, or empty as the shared FIRST_PAGE.
 */
package com.peldatia.band.annotations.api;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class Page extends ConcurrentHashMap<String,String> {
    private static final long serialVersionUID = 8699616543749757791L;

    public static final Page FIRST_PAGE = new Page();

    private Page() {
    }

    public Page(HashMap hashmap) {
        super(hashmap);
    }

    /**
     * A null json leaves the page empty. Every value goes through optString, so numbers and
     * booleans are stored as their string form.
     */
    public Page(JSONObject json) {
        if (json == null) {
            return;
        }

        Iterator<String> itor = json.keys();
        while (itor.hasNext()) {
            String key = itor.next();
            put(key, json.optString(key));
        }
    }

    /**
     * An empty page returns the URL unchanged. For example, /v1/list?x=1 with {x:2, y:3} first
     * drops x, then builds /v1/list?x=1&y=3& and cuts the trailing &. If every key is dropped,
     * only the added separator is cut, and the original URL comes back.
     */
    public String addPageQuery(String url) {
        if (((AbstractMap) this).keySet().isEmpty()) {
            return url;
        }

        removeDuplicatedFields(url);
        String urlWithParams = generateQueryString(url);
        return urlWithParams.substring(0, urlWithParams.length()-1); // 마지막 & 제거
    }

    private String generateQueryString(String url) {
        StringBuilder builder = new StringBuilder(url);

        builder.append(url.contains("?") ? "&" : "?");

        for (String key : (Iterable<String>) ((AbstractMap) this).keySet()) {
            builder.append(key).append("=").append(get(key)).append("&");
        }

        return builder.toString();
    }

    private void removeDuplicatedFields(String url) {
        Iterator<String> itor = ((AbstractMap) this).keySet().iterator();
        while (itor.hasNext()) {
            String key = itor.next();
            if (url.matches(".*[?&]" + key + "=.*")) {
                remove(key);
            }
        }
    }

}
