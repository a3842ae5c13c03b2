/*
 * Prepares strings for use inside JavaScript string literals. One pair of helpers swaps each
 * double backslash for a marker that does not occur in the text and later swaps it back. Pass the
 * same marker, taken from findUnusedDelimiter, to both calls. A null input comes back as null, and
 * an empty string or empty marker comes back unchanged.
 */
package com.talvetra.vchat.web.jsbridge.util

import android.text.TextUtils

object StringEscaper {
    private val delimiters = arrayOf("~!-", "~~", "--", "--~", "~--", "-~-", "~~-", "!~~", "-!~", "~-!")

    /**
     * Returns the first listed marker not found in str. For example, "a~!-b" yields "~~". If every
     * marker occurs, it falls back to "~!-".
     */
    fun findUnusedDelimiter(str: String?): String? {
        if (null == str) return str
        for (delimiter in delimiters) {
            if (!str.contains(delimiter)) {
                return delimiter
            }
        }
        return delimiters[0]
    }

    fun replaceDoubleBackslashes(str: String?, delim: String?): String? {
        var result = str
        if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(delim)) {
            try {
                // The literal is two backslash characters, so the text a\\b with marker "~~"
                // becomes a~~b.
                result = result!!.replace("\\\\", delim!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }

    fun replaceWithDoubleBackslashes(str: String?, delim: String?): String? {
        var result = str
        if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(delim)) {
            try {
                result = result!!.replace(delim!!, "\\\\")
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return result
    }

    /**
     * Backslashes are doubled first so the backslashes that the later quote and newline steps add
     * are not doubled again. For example, say "hi" becomes say \"hi\".
     */
    fun escapeJsString(str: String?): String? {
        if (null == str) return str
        var toEscape = str
        if (!TextUtils.isEmpty(toEscape)) {
            try {
                toEscape = toEscape.replace("\\", "\\\\")
                toEscape = toEscape.replace("\"", "\\\"")
                toEscape = toEscape.replace("\'", "\\\'")
                toEscape = toEscape.replace("\r", "\\r")
                toEscape = toEscape.replace("\n", "\\n")
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return toEscape
    }
}
