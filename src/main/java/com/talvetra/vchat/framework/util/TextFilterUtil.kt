package com.talvetra.vchat.framework.util

/**
 * Drops the characters that show nothing from a text: white space, line breaks, control and
 * invisible format characters (zero-width spaces and joiners, direction marks).
 */
object TextFilterUtil {

    @JvmStatic
    fun filter(text: String?): String {
        // null gives "".
        if (text == null) return ""
        val sb = StringBuilder(text.length)
        var i = 0
        while (i < text.length) {
            // Walks by code point so surrogate pairs such as emoji stay whole; i moves by 1 or 2
            // chars.
            val cp = text.codePointAt(i)
            val type = Character.getType(cp)
            // isSpaceChar adds no-break spaces that isWhitespace skips. FORMAT removes zero-width
            // joiners too, so joined emoji come apart.
            if (!Character.isWhitespace(cp) && !Character.isSpaceChar(cp) &&
                type != Character.CONTROL.toInt() && type != Character.FORMAT.toInt()
            ) {
                sb.appendCodePoint(cp)
            }
            i += Character.charCount(cp)
        }
        return sb.toString()
    }
}
