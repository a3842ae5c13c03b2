/*
 * Keeps a session cookie for the two verification paths only. Each response's Set-Cookie value is
 * stored, and it is sent back as a Cookie header on the next call to either path. The cookie lives
 * in one field of this instance, so separate instances do not share it.
 */
package com.talvetra.module_net.interceptor

import com.meituan.robust.ChangeQuickRedirect
import okhttp3.Interceptor
import okhttp3.Response

class GeetCookieInterceptor : Interceptor {

    private var cookie: String? = null

    private val paths = arrayListOf("/geet/api/initial", "/geet/api/verify")

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        // The path is matched exactly, without query. A trailing slash or extra segment means the
        // request is passed through untouched.
        val apiPath = request.url().url().path

        if (!paths.contains(apiPath)) {
            return chain.proceed(chain.request())
        }

        if (!cookie.isNullOrBlank()) {
            request = request.newBuilder()
                .addHeader("Cookie", cookie ?: "")
                .build()
        }

        val response = chain.proceed(request)
        // headers().get returns the last Set-Cookie value when there are several. The whole header
        // value is stored as is. A response without one keeps the previous cookie.
        val cookie_ = response.headers().get("set-cookie")
        if (!cookie_.isNullOrBlank()) {
            cookie = cookie_
        }
        return response
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
