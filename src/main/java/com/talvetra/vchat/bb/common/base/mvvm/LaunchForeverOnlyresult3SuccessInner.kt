/*
 * Last link of the success path: forwards a response with any type argument straight to the
 * caller's success callback.
 */
package com.talvetra.vchat.bb.common.base.mvvm

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import kotlinx.coroutines.CoroutineScope

/**
 * 将响应交给成功回调
 */
class LaunchForeverOnlyresult3SuccessInner (private val success: (VchatResponse<*>) -> Unit) {

    suspend operator fun invoke(scope: CoroutineScope, it: VchatResponse<*>) {
        success.invoke(it)
    }
}
