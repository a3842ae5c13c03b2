package com.talvetra.vchat.bb.common.util.collection;

import java.util.Collection;

/**
 * Null-safe list checks.
 */
public class ListUtil {

    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Same as isListEmpty: true for null or an empty collection.
     */
    public static boolean isEmpty(Collection<?> list) {
        return isListEmpty(list);
    }
}
