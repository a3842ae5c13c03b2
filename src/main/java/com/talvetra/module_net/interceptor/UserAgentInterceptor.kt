/*
 * Sets the User-Agent and Accept-Language headers on every request, and adds a testEnv header when
 * that preference is set. The User-Agent comes from one of two cached strings. A request whose
 * "mkRequest" header is "giftApiMK" or "normalMK" gets the second one. Each cached string is
 * fetched again from its callback when it is empty or when the callback reports it expired.
 */
package com.talvetra.module_net.interceptor

import android.text.TextUtils
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.meituan.robust.ChangeQuickRedirect
import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor(
    private var userAgent: String?,
    private var mkUserAgent: String?,
    private val defaultCallback: UserAgentCallback,
    private val mkCallback: UserAgentCallback,
    private var acceptLanguage: String?
) : Interceptor {

    /**
     * The value is taken from getUserAgent() first, and refresh() is called only after that. A
     * refresh therefore affects the next expiry check, not the value just returned.
     */
    private fun getUserAgent(): String? {
        if (TextUtils.isEmpty(userAgent) || defaultCallback.isExpired()) {
            userAgent = defaultCallback.getUserAgent()
            defaultCallback.refresh()
        }
        return userAgent
    }

    private fun getMkUserAgent(): String? {
        if (TextUtils.isEmpty(mkUserAgent) || mkCallback.isExpired()) {
            mkUserAgent = mkCallback.getUserAgent()
            mkCallback.refresh()
        }

        return mkUserAgent
    }


    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val mkRequest = request.header("mkRequest")
        val builder = request
            .newBuilder()
            .removeHeader("User-Agent")
            .addHeader("Accept-Language", if (acceptLanguage.isNullOrBlank())""else acceptLanguage!!)
        // The mkRequest header only picks the agent. It is not removed, so it still goes out with
        // the request.
        if (!mkRequest.isNullOrBlank() && (mkRequest == "giftApiMK" || mkRequest == "normalMK")) {
            builder.addHeader("User-Agent", getMkUserAgent() ?: "")
        } else {
            builder.addHeader("User-Agent", getUserAgent() ?: "")
        }

        // The "test_zt_env" preference is read twice. The header is added only when the first read
        // is not empty.
        if (!TextFormatUtils.isNullOrEmpty(PreferenceCache.getInstance().getJson("test_zt_env", String::class.java))) {
            val env = PreferenceCache.getInstance().getJson("test_zt_env", String::class.java)
            builder.addHeader("testEnv", env ?: "")
        }
        request = builder.build()
        return chain.proceed(request)
    }

    /**
     * Supplies one User-Agent source. isExpired() is checked on every request that uses this
     * source. When it returns true, getUserAgent() is read and refresh() is then called.
     */
    interface UserAgentCallback {
        /**
         * 当前的userAgent是否过期了
         */
        fun isExpired(): Boolean

        /**
         * 返回当前userAgent
         */
        fun getUserAgent(): String

        /**
         * 刷新一下
         */
        fun refresh()
    }
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
