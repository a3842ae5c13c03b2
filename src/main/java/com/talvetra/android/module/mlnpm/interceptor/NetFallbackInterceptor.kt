/*
 * Retries a failed request once when its cache policy is ONLY_NET, switching it to ASSET_OR_NET
 * and clearing subVersion; other failures are rethrown unchanged.
 */
package com.talvetra.android.module.mlnpm.interceptor

import com.talvetra.android.module.mlnpm.CachePolicy
import com.talvetra.android.module.mlnpm.ResourceContext
import com.talvetra.android.module.mlnpm.app.Interceptor2

class NetFallbackInterceptor : Interceptor2 {

    override fun intercept(chain: Interceptor2.Chain): ResourceContext {

        val proceed = try {
            chain.proceed(chain.request)
        } catch (e: Exception) {
            if (chain.request.cachePolicy == CachePolicy.ONLY_NET) {
                chain.request.cachePolicy = CachePolicy.ASSET_OR_NET
                chain.request.subVersion = null
                // The retry runs outside the try block, so if it fails, that exception reaches the
                // caller.
                chain.proceed(chain.request)
            } else {
                throw e
            }
        }
        return proceed
    }
}
