/*
 * Shares one Gson instance for the whole process, built once in the private constructor. It uses
 * IntDeserializer for int and Integer, a DateAdapter for Date, and writes null fields into the
 * output. fromJson returns null for a null or empty string, hands the input back unparsed when
 * String is requested, and otherwise lets Gson parse it, which throws JsonSyntaxException on
 * malformed text.
 */
package com.core.glcore.support;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.Date;

public class JsonUtil {
    private static JsonUtil instance = new JsonUtil();

    public static JsonUtil getInstance() {
        return instance;
    }
    private Gson gson;

    private JsonUtil() {
        GsonBuilder builder = new GsonBuilder();
        IntDeserializer intDeserializer = new IntDeserializer();
        builder.registerTypeAdapter(int.class, intDeserializer);
        builder.registerTypeAdapter(Integer.class, intDeserializer);
        builder.registerTypeAdapter(Date.class, new DateAdapter());
        builder.serializeNulls();
        gson = builder.create();
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    public <T> T fromJson(String json, Class<T> classOfT) throws JsonSyntaxException {
        if (TextUtils.isEmpty(json)) {
            return null;
        } else if (classOfT.equals(String.class)) {
            return (T) json;
        } else {
            return gson.fromJson(json, classOfT);
        }
    }
}
