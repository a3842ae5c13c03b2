package com.talvetra.miolibrary.net.httpclient.app

import com.talvetra.miolibrary.collection.MioAnalytics
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Marks each upload with the user the events belong to (the collector's user id), when one is set.
 */
class TokenHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val userId = MioAnalytics.getUserId()
        // With no user id set, no mio_log_user_key header is sent.
        if (userId.isNullOrEmpty()) {
            return chain.proceed(request)
        }
        // header() replaces any mio_log_user_key the request already has.
        return chain.proceed(request.newBuilder().header("mio_log_user_key", userId).build())
    }
}
