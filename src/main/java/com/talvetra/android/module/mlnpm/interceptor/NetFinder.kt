/*
 * Ends the chain without calling proceed and blocks the calling thread until the request's
 * download result arrives.
 */
package com.talvetra.android.module.mlnpm.interceptor

import com.talvetra.android.module.mlnpm.ResourceContext
import com.talvetra.android.module.mlnpm.app.Interceptor2
import kotlinx.coroutines.runBlocking

class NetFinder : Interceptor2 {
    override fun intercept(chain: Interceptor2.Chain): ResourceContext {

        return runBlocking {
            // An empty fileName fails before any download starts.
            if (chain.request.fileName.isNullOrEmpty()) {
                throw IllegalStateException("下载地址不能为空")
            } else {
                chain.request.download().await()
            }
        }

    }
}
