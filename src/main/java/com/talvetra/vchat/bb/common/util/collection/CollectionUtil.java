package com.talvetra.vchat.bb.common.util.collection;

import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

/**
 * Null-safe checks on maps and collections, and a map to JSON text.
 */
public class CollectionUtil {

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static String toJson(Map<?, ?> map) {
        if (map == null) {
            // A null map gives an empty JSON object, never null.
            return "{}";
        }
        return new JSONObject(map).toString();
    }
}
