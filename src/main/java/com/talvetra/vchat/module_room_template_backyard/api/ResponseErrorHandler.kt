/*
 * Runs a caller-supplied action on every request failure and, for one specific error code, also
 * posts an event over the event bus.
 */
package com.talvetra.vchat.module_room_template_backyard.api

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable
import com.talvetra.vchat.app.common.event.BooleanEvent03
import com.talvetra.vchat.framework.event.EventBusUtil

/**
 * 请求失败时执行操作
 */
class ResponseErrorHandler(
    private val error: () -> Unit
) : ((ResponseThrowable) -> Unit) {
    override fun invoke(throwable: ResponseThrowable) {
        error()
        // Only code 10002 triggers the event; the error action has already run either way.
        if (throwable.code == 10002) {
            EventBusUtil.postEvent(BooleanEvent03(true))
        }
    }
}
