/*
 * Holds what one Volley HTTP call needs: the method code, scheme, host, path, filtered parameter
 * and file maps, and the classes the response maps to. The constructor filters both maps, and
 * getUrl joins the scheme, a host given by the caller, and the path. parseResponse asks
 * ResponseDataParserFactory for a parser keyed on the raw path and passes it the return and entity
 * classes. The createResultData overloads build entities by reflection through a JSONObject
 * constructor.
 */
package com.peldatia.band.annotations.api;

import com.android.volley.NetworkResponse;
import com.peldatia.band.annotations.api.parser.data.ResponseDataParserFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Volley 를 이용한 HTTP 통신을 위한 정보 저장소
 *
 */
public class Api<T> {
    private int method;
    private Scheme scheme;
    private String host;
    private String path;
    private Map<String,String> params;
    private Map<String,File> files;
    private boolean isMockable;

    private Class<T> returnClass;
    private Class entityClass;

    public Api(int method, Scheme scheme, String host, String path, Map<String, String> params, Map<String, File> files, boolean isMockable, Class<T> returnClass, Class entityClass) {
        this.method = method;
        this.scheme = scheme;
        this.host = host;
        this.path = path;
        this.params = removeNullValueFrom(params);
        this.files = removeNullValueFrom(files);
        this.isMockable = isMockable;
        this.returnClass = returnClass;
        this.entityClass = entityClass;
    }

    /**
     * map 에서 null 값과 "null" 문자열 값을 제거한 새 map 을 반환
     */
    private <V> Map<String,V> removeNullValueFrom(Map<String,V> params) {
        if (params == null || params.isEmpty()) {
            return params;
        }

        Map<String,V> returnMap = new HashMap<>();
        for (String key : new HashSet<>(params.keySet())) {
            V value = params.get(key);
            // null 과 "null" string 을 제거
            if (value instanceof String) {
                if (!"null".equals(value)) {
                    returnMap.put(key, value);
                }
            } else if (value instanceof File) {
                returnMap.put(key, value);
            }
        }
        return returnMap;
    }

    public int getMethod() {
        return this.method;
    }

    public Scheme getScheme() {
        return this.scheme;
    }

    public String getHost() {
        return this.host;
    }

    public String getUrl(boolean isWifiNetwork, String host) {
        // 자동 HTTPS 변경
        String schemeString = scheme.getSchemeString(isWifiNetwork);
        return schemeString + "://" + host + path;
    }

    public boolean isMockable() {
        return this.isMockable;
    }

    public ApiResponse<T> parseResponse(NetworkResponse response) throws Exception {
        return ResponseDataParserFactory.getResponseDataParser(path).parse(response, returnClass, entityClass);
    }

    /**
     * entityClass must declare a constructor taking a JSONObject, or the reflective lookup throws.
     */
    public T createResultData(JSONObject resultData) throws Exception {
        return (T) entityClass.getDeclaredConstructor(JSONObject.class).newInstance(resultData);
    }

    /**
     * Builds one entity per element in array order into a List returned as T. An element that is
     * not an object makes getJSONObject throw.
     */
    public T createResultData(JSONArray resultData) throws Exception {
        List list = new ArrayList<>();
        int length = resultData.length();
        for(int index = 0; index < length; index++) {
            JSONObject jsonObject = resultData.getJSONObject(index);
            list.add(createResultData(jsonObject));
        }
        return (T) list;
    }

    public Map<String,String> getParams() {
        return this.params;
    }

    public Map<String,File> getFiles() {
        return this.files;
    }

    /**
     * Wraps the path in double quotes, so /v1/x becomes "/v1/x". getUrl and parseResponse read the
     * unquoted field.
     */
    public String getPath() {
        return "\"" + this.path + "\"";
    }

    @Override
    public String toString() {
        return this.getClass().getName() + "@" + String.format("[method=%d, scheme=%s, host=%s, path=%s, returnClass=%s, params=%s]", method, scheme.name(), host, path, returnClass.getSimpleName(), params);
    }
}
