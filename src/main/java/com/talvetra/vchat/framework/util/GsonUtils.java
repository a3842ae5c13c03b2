/*
 * Thin wrappers around one shared Gson instance for turning JSON text into objects and back. Both
 * fromJson overloads return null for a null or empty string without calling Gson, and toJson
 * returns null for a null object. The first three methods go through PatchProxy.proxy first and
 * return a patch's result when it is marked supported.
 */
package com.talvetra.vchat.framework.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.Type;

public class GsonUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Built once with default settings; every call here and every caller of getGson uses this same
     * instance.
     */
    private static Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{json, classOfT}, null, changeQuickRedirect, true, 25529, new Class[]{String.class, Class.class}, Object.class);
        if (proxy.isSupported) {
            return (T) proxy.result;
        } else if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            // Malformed JSON makes Gson throw rather than return null, so only empty input is
            // mapped to null.
            return gson.fromJson(json, classOfT);
        }
    }

    /**
     * Type overload for generic targets such as a list type, where a Class object cannot carry the
     * element type.
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{json, typeOfT}, null, changeQuickRedirect, true, 25530, new Class[]{String.class, Type.class}, Object.class);
        if (proxy.isSupported) {
            return (T) proxy.result;
        } else if (TextUtils.isEmpty(json)) {
            return null;
        } else {
            return gson.fromJson(json, typeOfT);
        }
    }

    public static String toJson(Object src) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{src}, null, changeQuickRedirect, true, 25531, new Class[]{Object.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        } else if (src == null) {
            // Null maps to null here, rather than to the "null" text Gson would produce.
            return null;
        } else {
            return gson.toJson(src);
        }
    }

    public static Gson getGson() {
        return gson;
    }
}
