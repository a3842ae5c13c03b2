package com.talvetra.vchat.bb.common.base.mvvm

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import kotlinx.coroutines.CoroutineScope

/**
 * Hands the response to the view model, which calls [success] when it is a successful one.
 */
class DispatchResponse(
    private val viewModel: BaseViewModel<*>,
    private val success: (VchatResponse<*>) -> Unit
) {
    suspend fun invoke(coroutineScope: CoroutineScope, response: VchatResponse<*>) {
        // Wrapping keeps the suspend (scope, response) signature that dispatchResponse expects for
        // its success callback.
        return viewModel.dispatchResponse(response, SuccessNotifier(success)::invoke)
    }
}
