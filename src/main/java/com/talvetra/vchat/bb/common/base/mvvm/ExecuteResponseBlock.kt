/*
 * Passes an OK response to the success callback, and turns any other response into a thrown
 * ResponseThrowable that carries its ec, em and otherEm.
 */
package com.talvetra.vchat.bb.common.base.mvvm

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import kotlinx.coroutines.CoroutineScope

class ExecuteResponseBlock(
    private val response: VchatResponse<*>,
    private val success: suspend CoroutineScope.(VchatResponse<*>) -> Unit
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        if (response.isOk()) {
            success(scope, response)
        } else {
            // Nothing here catches this, so the caller must handle it.
            throw ResponseThrowable(response.ec, response.em, response.otherEm, block = true)
        }
    }

}
