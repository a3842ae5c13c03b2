/*
 * Success step: passes the response to the view model's dispatchResponse, whose trailing lambda
 * forwards the value it receives to the caller's success callback.
 */
package com.talvetra.vchat.bb.common.base.mvvm

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import kotlinx.coroutines.CoroutineScope

/**
 * 由 ViewModel 分发响应，再调用成功回调
 */
class LaunchForeverOnlyresult3Success(
    private val viewModel: BaseViewModel<*>,
    private val success: (VchatResponse) -> Unit
) {

    suspend operator fun invoke(scope: CoroutineScope, data: VchatResponse) {

        viewModel.dispatchResponse(data) {
            // Here this must be the lambda's CoroutineScope receiver, since the enclosing class is
            // not a scope, and it is the lambda's argument.
            LaunchForeverOnlyresult3SuccessInner(success).invoke(this, it)
        }
    }
}
