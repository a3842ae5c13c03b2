package com.talvetra.vchat.module_im.bubble

import android.util.Patterns

/**
 * Finds the first web address in a chat text, for the text bubble's link span.
 */
object UrlParser {
    /** The first web address in the text, or null when it has none. */
    fun findUrl(text: String): String? {
        // Patterns.WEB_URL also matches bare domains with no scheme.
        val matcher = Patterns.WEB_URL.matcher(text)
        return if (matcher.find()) matcher.group() else null
    }

    /** Start and end (exclusive) of the first web address in the text, or null when it has none. */
    fun findUrlRange(text: String): IntArray? {
        val matcher = Patterns.WEB_URL.matcher(text)
        // end() is exclusive, so text.substring(start, end) equals what findUrl returns.
        return if (matcher.find()) intArrayOf(matcher.start(), matcher.end()) else null
    }
}
