package com.talvetra.miolibrary.net.httpclient.app

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Hands the request on as it is.
 */
class PassthroughInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Adds nothing to the chain; request and response pass through unchanged.
        return chain.proceed(chain.request())
    }
}
