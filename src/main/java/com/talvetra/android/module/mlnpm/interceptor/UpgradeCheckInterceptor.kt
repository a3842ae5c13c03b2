/*
 * Runs an upgrade check on tagged requests before passing them on; a failing check goes to
 * handleException and the chain still proceeds.
 */
package com.talvetra.android.module.mlnpm.interceptor

import com.talvetra.android.module.mlnpm.ResourceContext
import com.talvetra.android.module.mlnpm.convert.Converter
import com.talvetra.android.module.mlnpm.app.Interceptor2
import com.talvetra.android.module.mlnpm.handleException

class UpgradeCheckInterceptor(private val convertors: Map<Class<*>, Converter<*>>) : Interceptor2 {

    override fun intercept(chain: Interceptor2.Chain): ResourceContext {

        val pendingMessage = chain.request.tag
        if (pendingMessage != null) {
            val convertor =
                convertors[pendingMessage.javaClass] ?: error("未匹配到相关升级检查器")
            kotlin.runCatching {
                convertor.upgradeInspector.check(chain.request)
            }.onFailure {
                chain.request.handleException(it)
            }
        }

        // Untagged requests skip the check and arrive here directly.
        return chain.proceed(chain.request)
    }
}
