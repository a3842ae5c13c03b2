/*
 * Runs the success action on every delivered response, then posts BooleanEvent03(true) only when
 * the response is ok or its ec equals 10002.
 */
package com.talvetra.vchat.module_room_template_auction.api

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.app.common.event.BooleanEvent03
import com.talvetra.vchat.framework.event.EventBusUtil

internal class SuccessWithEventCallback(
    private val success: () -> Unit,
) : (VchatResponse<Any?>) -> Unit {
    override fun invoke(response: VchatResponse<Any?>) {
        success()
        if (response.isOk || response.ec == 10002) {
            EventBusUtil.postEvent(BooleanEvent03(true))
        }
    }
}
