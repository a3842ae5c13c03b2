package com.talvetra.mls.fun.ud.net;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native engine is not rebuilt): the result of one HTTP request of a Lua page: the response body as a map, and the error
 * code and message of a failed request. A body that is no JSON object makes the result fail.
 */
public class HttpResult {
    private final Map<String, Object> data = new HashMap<>();
    private boolean error;
    private boolean fromCache;

    public Map<String, Object> getData() {
        return data;
    }

    /** Reads a JSON object response body into the data. */
    public void setResponse(String body) {
        try {
            JSONObject json = new JSONObject(body);
            data.putAll(toMap(json));
        } catch (JSONException e) {
            setErrorCode(-1);
            setErrorMsg(e.getMessage());
            setError(true);
        }
    }

    public void setErrorCode(int code) {
        data.put("ec", code);
    }

    public void setErrorMsg(String message) {
        data.put("em", message);
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public boolean isSuccess() {
        return !error;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    private static Map<String, Object> toMap(JSONObject json) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toJava(json.get(key)));
        }
        return map;
    }

    private static Object toJava(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            java.util.List<Object> list = new java.util.ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
