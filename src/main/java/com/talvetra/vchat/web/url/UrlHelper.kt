/*
 * Reads query parameters from URL strings and decides whether a URL's host is allowed. parseParams
 * splits the text after the first ? into decoded key/value pairs, which the ui-mode, paste and
 * background checks read by fixed keys. isTrustedHost matches the host against fixed regular
 * expressions. isHashedHostAllowed compares a salted MD5 hex digest of the host against a remote
 * config list, and falls back to a built-in list only when the remote one is null or empty.
 */
package com.talvetra.vchat.web.url

import android.text.TextUtils
import cn.hutool.crypto.digest.MD5
import com.talvetra.vchat.bb.common.appconfigv2.AppConfigCache
import java.net.MalformedURLException
import java.net.URL
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.regex.Pattern

object UrlHelper {
    private val allowedHostPatterns: List<String> = listOf(
            "^.+\\.alpha-site\\.example$",
            "^.+\\.beta-site\\.example$",
            "^.+\\.gamma-static\\.example$")

    /**
     * Hex digests compared with the output of isHashedHostAllowed; they are used only when the
     * remote list is unavailable.
     */
    private val hostHashes: List<String> = listOf(
            "51deaf580eb152a22214c3a749825f4f",
            "b5dfd8722b6bd2d3db460dccaed5d7b7",
            "75e17cf17b992e6b38bb2b8a56ed7c62",
            "3b5c77b60a6f3cc639f9a5c60a20841d")

    fun parseParams(url: String?): Map<String, String> {
        val map: MutableMap<String, String> = LinkedHashMap()
        if (TextUtils.isEmpty(url)) {
            return map
        }
        // Cannot be null here, because TextUtils.isEmpty returns true for null.
        var decodeUrl = url!!
        val start = decodeUrl.indexOf("?")
        if (start < 0) {
            return map
        }
        // Keeps everything after the first ?, so a later ? stays inside a value.
        decodeUrl = decodeUrl.substring(start + 1)
        val keyValues = decodeUrl.split("&")
        try {
            for (keyV in keyValues) {
                val s = keyV.indexOf("=")
                // Pairs without = or with nothing after it are skipped; for example, a=& yields no
                // entry for a.
                if (s < 0 || s >= keyV.length - 1) {
                    continue
                }
                val value = keyV.substring(s + 1)
                // A # ends the value, so x=5#top stores 5.
                if (value.contains("#")) {
                    val vs = value.split("#")
                    if (vs.isNotEmpty()) {
                        // A repeated key overwrites the earlier value while keeping that key's
                        // original position in the LinkedHashMap.
                        val key = URLDecoder.decode(keyV.substring(0, s))
                        map[key] = URLDecoder.decode(vs[0])
                    }
                } else {
                    val key = URLDecoder.decode(keyV.substring(0, s))
                    map[key] = URLDecoder.decode(keyV.substring(s + 1))
                }
            }
        } catch (e: IllegalArgumentException) {
            // A bad percent escape in any pair discards every pair, not just the faulty one.
            return LinkedHashMap()
        }
        return map
    }

    fun isUiModeOne(paramsMap: Map<String, String>): Boolean {
        val ui = paramsMap["_ui_mode"]
        return "1" == ui
    }

    fun isUiModeTwo(paramsMap: Map<String, String>): Boolean {
        val ui = paramsMap["_ui_mode"]
        return "2" == ui
    }

    fun isPasteAllowed(url: String?): Boolean {
        val value = parseParams(url)["allow_paste"]
        return "1" == value
    }

    fun isTransparentBackground(url: String?): Boolean {
        val value = parseParams(url)["_ui_bg"]
        return "transparent" == value
    }

    fun isTrustedHost(urlStr: String?): Boolean {
        if (urlStr == null) {
            return false
        }
        try {
            val url = URL(urlStr)
            val host = url.host
            for (pattern in allowedHostPatterns) {
                val p = Pattern.compile(pattern)
                val m = p.matcher(host)
                // Because the patterns are anchored at both ends, find here amounts to a
                // whole-host match.
                if (m.find()) {
                    return true
                }
            }
            return false
        } catch (e: MalformedURLException) {
            return false
        }

    }

    fun isHashedHostAllowed(urlStr: String?): Boolean {
        try {
            val url = URL(urlStr)
            val host = url.host
            val salt = "clientUrlSalt"
            // The host is digested with the clientUrlSalt salt; the stored hashes match only if
            // they were computed with the same salt and settings.
            val md5 = MD5(salt.toByteArray(StandardCharsets.UTF_8), 2, 1)
            val key = md5.digestHex(host)

            //从云控拿
            val appConfig1012Data: List<String>? = AppConfigCache.getAppConfig1012Data()
            // A non-empty remote list fully replaces the built-in hashes rather than adding to
            // them.
            if (appConfig1012Data != null && appConfig1012Data.size > 0) {
                return appConfig1012Data.contains(key)
            }

            // 云控拿不到，从本地保存的拿
            return hostHashes.contains(key)
        } catch (Exception: Exception) {
            // Any exception, including a null or unparsable URL, returns false.
            return false
        }
    }
}
