/*
 * Sets cache control on every request. When there is no network, a GET to a host that NetManager
 * does not treat as the CDN is forced to the cache. Everything else is forced to the network. With
 * FORCE_CACHE and no stored entry, OkHttp answers with a 504 instead of trying the network.
 */
package com.talvetra.module_net.interceptor

import com.talvetra.module_net.netutil.NetManager
import com.talvetra.vchat.framework.util.NetworkUtil2
import com.meituan.robust.ChangeQuickRedirect
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 缓存:
 * 无网络时非 CDN 的 GET 请求强制读缓存，其余请求强制走网络
 */
class CacheInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        val method = request.method()
        val isMomoCdn = NetManager.isMomocdnHost(request.url().host())
        if (!NetworkUtil2.isNetworkAvailable() && method == "GET" && !isMomoCdn) {
            return request.newBuilder()
                .cacheControl(CacheControl.FORCE_CACHE)
                .build()
                .let { chain.proceed(it) }
        }
        // This covers every request while online, and offline non-GET and CDN requests.
        // FORCE_NETWORK skips reading the cache.
        return request.newBuilder()
            .cacheControl(CacheControl.FORCE_NETWORK)
            .build()
            .let { chain.proceed(it) }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
