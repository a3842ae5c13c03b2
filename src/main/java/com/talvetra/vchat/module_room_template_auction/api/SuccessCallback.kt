/*
 * Ignores the response content and runs the success action each time this callback fires.
 */
package com.talvetra.vchat.module_room_template_auction.api

import com.talvetra.vchat.bb.common.base.net.VchatResponse

internal class SuccessCallback(
    private val success: () -> Unit,
) : (VchatResponse<Any?>) -> Unit {
    override fun invoke(response: VchatResponse<Any?>) {
        success()
    }
}
