/*
 * Adapts a plain success callback to the suspending scope-and-response form that DispatchResponse
 * hands to the view model's dispatchResponse.
 */
package com.talvetra.vchat.bb.common.base.mvvm

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import kotlinx.coroutines.CoroutineScope

class SuccessNotifier(private val success: (VchatResponse<*>) -> Unit) {
    suspend fun invoke(coroutineScope: CoroutineScope, response: VchatResponse<*>) {
        return success.invoke(response)
    }
}
