/*
 * Runs a caller-supplied action when a response arrives, then posts the same event as
 * ResponseErrorHandler if the response is OK or carries code 10002.
 */
package com.talvetra.vchat.module_room_template_backyard.api

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.app.common.event.BooleanEvent03
import com.talvetra.vchat.framework.event.EventBusUtil

/**
 * 请求成功事件处理
 *
 */
class ResponseSuccessHandler(
    private val success: () -> Unit,
) : ((VchatResponse<Any>) -> Unit) {
    override fun invoke(response: VchatResponse<Any>) {
        // success runs before the check, so it fires even when the response is neither OK nor code
        // 10002.
        success()
        if (response.isOk || response.ec == 10002) {
            EventBusUtil.postEvent(BooleanEvent03(true))
        }
    }

}
