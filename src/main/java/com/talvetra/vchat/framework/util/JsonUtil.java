package com.talvetra.vchat.framework.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson conversions that return null instead of throwing when the text does not parse.
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        // Any parse or type error gives null; null or empty json also gives null.
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Type type) {
        try {
            return GSON.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJson(Object obj) {
        // Not guarded: serialization errors reach the caller; a null obj gives "null".
        return GSON.toJson(obj);
    }
}
