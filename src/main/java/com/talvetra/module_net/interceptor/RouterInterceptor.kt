/*
 * Chooses how each request is handled from its host and URL, checked in a fixed order. Known hosts
 * go through ApiDataInterceptor. CDN hosts go out unchanged. Whitelisted paths go through
 * ApiAesInterceptor. All others go through ApiSecurityInterceptor. Each delegate receives the same
 * chain and calls proceed itself.
 */
package com.talvetra.module_net.interceptor

import com.talvetra.module_net.netutil.NetManager
import com.talvetra.vchat.framework.AppEnvironment
import com.meituan.robust.ChangeQuickRedirect
import okhttp3.Interceptor
import okhttp3.Response

class RouterInterceptor : Interceptor {

    /**
     * Built once when this interceptor is created, so AppEnvironment.context must already be set
     * at that time.
     */
    private val apiSecurityInterceptor = ApiSecurityInterceptor(AppEnvironment.context)

    private val mdataInterceptor = ApiDataInterceptor()
    private val aesInterceptor = ApiAesInterceptor()

    override fun intercept(chain: Interceptor.Chain): Response {
        val originRequest = chain.request()
        val isKnownHost = NetManager.isKnownHost(originRequest.url().host())
        val isMomocdnHost = NetManager.isMomocdnHost(originRequest.url().host())
        val isWhiteListedPath =
            NetManager.isWhitelistedPath(originRequest.url().toString(), originRequest.url().host())

        // The order decides overlaps. A host that is both known and CDN takes the
        // ApiDataInterceptor path. The whitelist is consulted only for hosts that are neither.
        val response = when {
            isKnownHost -> mdataInterceptor.intercept(chain)
            isMomocdnHost -> {
                // 不做任何处理
                chain.proceed(originRequest)
            }
            isWhiteListedPath -> aesInterceptor.intercept(chain)
            else -> apiSecurityInterceptor.intercept(chain)
        }

        return response
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
