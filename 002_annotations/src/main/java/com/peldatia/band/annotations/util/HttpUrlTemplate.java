package com.peldatia.band.annotations.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * URL template with {name} placeholders.
 */
public class HttpUrlTemplate {
    private static final Pattern VARIABLE = Pattern.compile("\\{([^/{}]+)\\}");

    private String template;

    public HttpUrlTemplate(String template) {
        this.template = template;
    }

    /**
     * Puts each variable's value, URL-encoded as UTF-8, in place of its {name}. A missing or null
     * value gives an empty string.
     */
    public String expand(Map<String, ?> variables) {
        Matcher matcher = VARIABLE.matcher(template);
        StringBuffer url = new StringBuffer();
        while (matcher.find()) {
            Object value = variables.get(matcher.group(1));
            String replacement = value == null ? "" : encode(String.valueOf(value));
            matcher.appendReplacement(url, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(url);
        return url.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
