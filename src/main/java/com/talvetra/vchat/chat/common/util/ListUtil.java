package com.talvetra.vchat.chat.common.util;

import java.util.Collection;

/**
 * List helpers.
 */
public final class ListUtil {
    private ListUtil() {
    }

    /**
     * A null list counts as empty, the same as CollectionUtil.isEmpty.
     */
    public static boolean isListEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }
}
