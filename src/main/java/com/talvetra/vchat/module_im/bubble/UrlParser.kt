package com.talvetra.vchat.module_im.bubble

import android.util.Patterns

/**
 * Finds the first web address in a chat text, so a text message can show it as a link.
 */
object UrlParser {

    /**
     * The first web address in the text, or null when the text holds none.
     */
    fun findUrl(text: String): String? {
        val matcher = Patterns.WEB_URL.matcher(text)
        return if (matcher.find()) matcher.group() else null
    }

    /**
     * Start and end offsets of the first web address in the text (end exclusive), or null when
     * the text holds none.
     */
    fun findUrlRange(text: String): IntArray? {
        val matcher = Patterns.WEB_URL.matcher(text)
        return if (matcher.find()) intArrayOf(matcher.start(), matcher.end()) else null
    }
}
