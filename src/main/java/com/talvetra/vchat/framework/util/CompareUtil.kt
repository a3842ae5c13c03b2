package com.talvetra.vchat.framework.util

/**
 * Tells whether two values of a record differ (null-safe equality).
 */
object CompareUtil {
    /**
     * Uses equals, so equal data objects are not different; null equals only null.
     */
    @JvmStatic
    fun isDifferent(first: Any?, second: Any?): Boolean = first != second
}
