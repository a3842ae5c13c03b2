package com.talvetra.vchat.module_room_template_backyard.api

import com.talvetra.vchat.bb.common.base.net.VchatResponse

/**
 * Runs the wrapped no-argument callback each time it is invoked; the response and its data are
 * never read.
 */
class RunSuccessOnResponse(private val success: () -> Unit) : (VchatResponse<Any>) -> Unit {
    override fun invoke(response: VchatResponse<Any>) {
        success()
    }
}
