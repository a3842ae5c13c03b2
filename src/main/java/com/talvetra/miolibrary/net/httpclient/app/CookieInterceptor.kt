package com.talvetra.miolibrary.net.httpclient.app

import okhttp3.Interceptor
import okhttp3.Response
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps the cookies that a host sets (name=value, in memory) and sends them back on later
 * requests to that host.
 */
class CookieInterceptor : Interceptor {

    /**
     * Keyed by host only; path and port play no part.
     */
    private val cookies = ConcurrentHashMap<String, MutableMap<String, String>>()

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val host = request.url().host()
        val stored = cookies[host]
        // A Cookie header the caller already set is sent unchanged, not merged with stored
        // cookies.
        val out = if (stored.isNullOrEmpty() || request.header("Cookie") != null) {
            request
        } else {
            request.newBuilder()
                .header("Cookie", stored.entries.joinToString("; ") { "${it.key}=${it.value}" })
                .build()
        }
        val response = chain.proceed(out)
        val setCookies = response.headers("Set-Cookie")
        if (setCookies.isNotEmpty()) {
            val map = cookies.getOrPut(host) { ConcurrentHashMap() }
            for (header in setCookies) {
                // Keeps only the name=value before the first ';'. Attributes such as Path or
                // Expires are dropped, and a later value for a name replaces the earlier one.
                val pair = header.substringBefore(';')
                val eq = pair.indexOf('=')
                // Skips entries with no '=' or an empty name.
                if (eq > 0) {
                    map[pair.substring(0, eq).trim()] = pair.substring(eq + 1).trim()
                }
            }
        }
        return response
    }
}
