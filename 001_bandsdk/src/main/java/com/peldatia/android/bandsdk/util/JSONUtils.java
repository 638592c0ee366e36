package com.peldatia.android.bandsdk.util;

import org.json.JSONObject;

/**
 * Static helpers only. The private constructor prevents instances.
 */
public class JSONUtils {
    private JSONUtils() {
    }

    /**
     * 키에 해당하는 값이 유효한지 확인하고 유효하면 그 값, 유효하지 않으면 defVal을 리턴한다.
     */
    public static String getString(final JSONObject jsonObj, final String key, final String defVal) {
        if (jsonObj.has(key)) {
            return getString(jsonObj, key);
        } else {
            return defVal;
        }
    }

    /**
     * 값이 null 이면 Null 그대로 리턴, null값이 아니면 JSONObject.optString()리턴한다.
     */
    public static String getString(final JSONObject jsonObject, final String key) {
        // A missing key and a JSON null both give null. Other values come back as text, so 5 gives
        // "5".
        return jsonObject.isNull(key) ? null : jsonObject.optString(key);
    }
}
