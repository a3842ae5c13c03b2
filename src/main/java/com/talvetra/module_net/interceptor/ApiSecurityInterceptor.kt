/*
 * Supplies the values and decisions its parent interceptor asks for through overrides. These cover
 * which URLs are encrypted or count as login or registration, the fixed key and token, the app id
 * and version, the user agent, and login state and user id from the account service. It also loads
 * native libraries and makes a blocking key-exchange request. The URL checks are plain substring
 * matches against path lists from ApiPaths, so the first matching path decides. exchangeKey picks
 * a test or production endpoint from a cached preference, posts the given params as a form with
 * the given headers, and returns the raw response text or throws.
 */
package com.talvetra.module_net.interceptor

import android.content.Context
import android.text.TextUtils
import com.getkeepsafe.relinker.ReLinker
import com.talvetra.module_net.ApiPaths
import com.talvetra.module_net.RetrofitFactory
import com.talvetra.module_net.ServiceManager
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.error.ErrorListener
import com.talvetra.vchat.framework.util.DeviceInfoUtils
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.TextFormatUtils
import java.net.URL
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.Request

class ApiSecurityInterceptor(context: Context) : MomoApiEncryptInterceptor(context) {

    companion object {
        private const val EXCHANGE_KEY_URL: String = "https://exchange.example/kosi/transfer/index"

        private const val DEFAULT_AES_KEY = "DEFAULT_AES_KEY_PLACEHOLDER"

        private const val FIX_PTOKEN = "FIX_PTOKEN_PLACEHOLDER"

        /**
         * 固定的交换秘钥的地址。
         */
        private const val EXCHANGE_TEST_KEY_URL = "http://203.0.113.59/kosi/transfer/index"
    }

    override fun appId(): Int {
        return 10
    }

    /**
     * Returns true only for an API host whose URL contains none of the general paths, so a
     * general-path match or any non-API host turns encryption off. URL(url) throws
     * MalformedURLException for a string without a valid protocol.
     */
    override fun isEncHost(url: String): Boolean {
        var enc = true
        val host = URL(url).host

        if (ApiPaths.isApiHost(host)) {

            val generalPaths = ApiPaths.getGeneralPaths()
            for (encryptPath in generalPaths) {
                if (url.contains(encryptPath)) {
                    enc = false
                    break
                }
            }
        } else {
            enc = false
        }
        return enc
    }

    /**
     * Returns true as soon as the URL contains any account path as a substring; an empty URL
     * returns false without checking the list.
     */
    override fun isLoginOrRegister(url: String): Boolean {
        var login = false
        if (TextUtils.isEmpty(url)) {
            return login
        }

        val classicPaths = ApiPaths.getAccountPaths()
        for (classicPath in classicPaths) {
            if (url.contains(classicPath)) {
                login = true
                break
            }
        }
        return login
    }

    override fun getDefaultAesKey(): String {
        return DEFAULT_AES_KEY
    }

    override fun getFixPToken(): String {
        return FIX_PTOKEN
    }

    override fun getVersionCode(): Int {
        return DeviceInfoUtils.getVersionCode()
    }

    /**
     * A missing account service and a null login flag both count as offline.
     */
    override fun online(): Boolean {
        val loggedIn = ServiceManager.accountNetRouterService?.isLoggedIn
        return (loggedIn != null) && loggedIn
    }

    override fun getUserAgent(): String {
        return RetrofitFactory.getInstance().userAgent
    }

    /**
     * Falls back to an empty string when there is no account service or no account id.
     */
    override fun getUserId(): String {
        var userId = ""
        val accountId = ServiceManager.accountNetRouterService?.accountId
        if (accountId != null) {
            userId = accountId
        }
        return userId
    }

    /**
     * Only Exceptions thrown by ReLinker are turned into false; Errors such as
     * UnsatisfiedLinkError are not Exceptions, so they still propagate.
     */
    override fun loadLibrary(lib: String): Boolean {
        var load = true
        try {
            ReLinker.loadLibrary(AppEnvironment.context, lib)
        } catch (e: Exception) {
            load = false
        }
        return load
    }

    override fun isOpenEnc(): Boolean {
        return true
    }

    @Throws(Exception::class)
    override fun exchangeKey(param: Map<String, String>?, headers: Map<String, String>?): String {
        // The test endpoint is chosen only when the environment is ready and the cached
        // "test_zt_env" value is non-empty; in every other case the production endpoint is used.
        val tryUrl =
            if (AppEnvironment.isReady() && !TextFormatUtils.isNullOrEmpty(PreferenceCache.getInstance().getJson("test_zt_env", String::class.java))) EXCHANGE_TEST_KEY_URL else EXCHANGE_KEY_URL

        // Adds talvetra_encrypt_type=1 as a query parameter, for example
        // ".../kosi/transfer/index?talvetra_encrypt_type=1".
        val url = String.format("%s?%s=%s", tryUrl, "talvetra_encrypt_type", "1")
        val request: Request.Builder = Request.Builder()
        val bodyBuilder: FormBody.Builder = FormBody.Builder()

        val headersBuilder: Headers.Builder = Headers.Builder()

        if (param != null) {
            val paramIterator = param.entries.iterator()
            while (paramIterator.hasNext()) {
                // Each key and value is cast to String before being added as a form field; the
                // map's declared types already guarantee this.
                val entry = paramIterator.next() as MutableMap.MutableEntry<*, *>
                bodyBuilder.add(entry.key as String, entry.value as String)
            }
        }

        if (headers != null) {
            val headerIterator = headers.entries.iterator()
            while (headerIterator.hasNext()) {
                val entry = headerIterator.next()
                headersBuilder.add(entry.key, entry.value)
            }
        }
        request.url(url).headers(headersBuilder.build()).post(bodyBuilder.build()).build()
        // execute() blocks the calling thread until the whole response is received, so this method
        // must be called off the main thread.
        val response = RetrofitFactory.getInstance().okHttpClient.newCall(request.build()).execute()
        // The double negation reads as "successful and has a body": only a 2xx response with a
        // body returns its full text, and anything else reaches the throw below.
        if (!(!response.isSuccessful || response.body() == null)) {
            return response.body()!!.string()
        }
        throw Exception("http request failed")
    }

    /**
     * Error listener read from AppEnvironment once, when the interceptor is constructed; it is
     * public and can be replaced later.
     */
    var report: ErrorListener? = AppEnvironment.getCallback()
}
