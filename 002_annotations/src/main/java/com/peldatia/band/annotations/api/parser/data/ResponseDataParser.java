/*
 * Base class for turning a Volley response into an ApiResponse. Subclasses decide which paths they
 * handle, read the envelope and locate the result payload as an object or an array; this class
 * supplies the shared conversions. getResponseData decodes the body. It gunzips through
 * NetworkParserFactory when Content-Encoding is gzip, and otherwise uses the charset parsed from
 * the headers. parseResultData then picks a conversion from returnClass and entityClass. Entities
 * are built by reflection through a constructor taking a JSONObject, and numbers through one
 * taking a String.
 */
package com.peldatia.band.annotations.api.parser.data;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.peldatia.band.annotations.api.ApiResponse;
import com.peldatia.band.annotations.api.Page;
import com.peldatia.band.annotations.api.Pageable;
import com.peldatia.band.annotations.api.parser.network.NetworkParserFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseDataParser {

    /**
     * V1ResponseDataParser compares result_code with this value to tell success from failure.
     */
    public static final int RESULT_CODE_SUCCESS = 1;

    public abstract boolean isParsable(String path);
    public abstract <T> ApiResponse<T> parse(NetworkResponse response, Class<T> returnClass, Class entityClass) throws IOException, JSONException, ReflectiveOperationException;
    protected abstract JSONObject getResultDataJsonObject(JSONObject responseDataJSON, String responseDataString) throws JSONException;
    protected abstract JSONArray getResultDataJsonArray(JSONObject responseDataJSON, String responseDataString) throws JSONException;

    /**
     * Branches are tried in order, so a String, Boolean or Number return wins over an equal
     * entityClass. For example, returnClass Integer with result {"count":"5"} reads the field at
     * index 0 of names() and gives 5. An empty result object has no names, so these branches need
     * at least one field. A Void return never reads the payload, and an unsupported class throws
     * IllegalStateException.
     */
    protected <T> T parseResultData(JSONObject responseDataJSON, String responseDataString, Class<T> returnClass, Class entityClass) throws JSONException, ReflectiveOperationException {
        if (returnClass.equals(Void.class)) {
            return null;
        } else if (returnClass.equals(String.class) || returnClass.equals(Boolean.class)) {
            // Like numbers, these come from the first field of the result_data object.
            JSONObject resultDataJSON = getResultDataJsonObject(responseDataJSON, responseDataString);
            return (T) resultDataJSON.get(resultDataJSON.names().getString(0));
        } else if (Number.class.isAssignableFrom(returnClass)) {
            return createNumberObject(getResultDataJsonObject(responseDataJSON, responseDataString), returnClass);
        } else if (returnClass.equals(entityClass)) {
            return createObject(getResultDataJsonObject(responseDataJSON, responseDataString), returnClass);
        } else if (returnClass.equals(Pageable.class)) {
            return (T) createPageable(getResultDataJsonObject(responseDataJSON, responseDataString), entityClass);
        } else if (List.class.isAssignableFrom(returnClass)) {
            return (T) createList(getResultDataJsonArray(responseDataJSON, responseDataString), entityClass);
        } else {
            throw new IllegalStateException(String.format("return class %s is not supported!", returnClass.getSimpleName()));
        }
    }

    /**
     * returnedClass needs a String constructor, as Integer, Long and Double have. A non-numeric
     * string makes that constructor throw, and reflection wraps the error in an
     * InvocationTargetException.
     */
    protected <T> T createNumberObject(JSONObject jsonObject, Class<T> returnedClass) throws ReflectiveOperationException, JSONException{
        String fieldName = jsonObject.names().getString(0);
        return returnedClass.getDeclaredConstructor(String.class).newInstance(jsonObject.getString(fieldName));
    }

    protected <T> T createObject(JSONObject jsonObject, Class<T> returnedClass) throws ReflectiveOperationException {
        return returnedClass.getDeclaredConstructor(JSONObject.class).newInstance(jsonObject);
    }

    /**
     * The conversion depends only on entityClass. Strings come from optString, Numbers from a
     * public String constructor, and anything else from createObject. For example, ["1","2"] with
     * Long gives [1, 2]. A non-object element makes optJSONObject return null, and that null is
     * passed to the entity constructor.
     */
    protected List createList(JSONArray arrayJSON, Class entityClass) throws JSONException, ReflectiveOperationException {
        List list = new ArrayList<>();
        int length = arrayJSON.length();
        for(int i = 0; i < length; i++) {
            if(entityClass.equals(String.class)) {
                list.add(arrayJSON.optString(i));
            } else if (Number.class.isAssignableFrom(entityClass)) {
                list.add(entityClass.getConstructor(String.class).newInstance(arrayJSON.optString(i)));
            } else {
                JSONObject jsonObject = arrayJSON.optJSONObject(i);
                list.add(createObject(jsonObject, entityClass));
            }
        }
        return list;
    }

    /**
     * Missing items give an empty list, missing previous_params or next_params give a null Page,
     * and total defaults to 0 through optInt. The paging object is read without a null check, so
     * it must be present.
     */
    public Pageable createPageable(JSONObject objectJSON, Class entityClass) throws JSONException, ReflectiveOperationException {
        JSONArray itemsArrayJSON = objectJSON.optJSONArray("items");
        List items = new ArrayList<>();
        if(itemsArrayJSON != null) {
            items = createList(itemsArrayJSON, entityClass);
        }
        JSONObject paging = objectJSON.optJSONObject("paging");
        JSONObject previousJSONObject = paging.optJSONObject("previous_params");
        Page previousPage = previousJSONObject == null ? null : new Page(previousJSONObject);
        JSONObject nextJSONObject = paging.optJSONObject("next_params");
        Page nextPage = nextJSONObject == null ? null : new Page(nextJSONObject);
        int totalCount = objectJSON.optInt("total");
        return new Pageable(items, previousPage, nextPage, totalCount, objectJSON);
    }

    protected String getResponseData(NetworkResponse response) throws IOException {
        if("gzip".equalsIgnoreCase(response.headers.get("Content-Encoding"))) {
            return NetworkParserFactory.getNetworkParser("gzip").parse(response);
        }
        return new String(response.data, HttpHeaderParser.parseCharset(response.headers));
    }

}
