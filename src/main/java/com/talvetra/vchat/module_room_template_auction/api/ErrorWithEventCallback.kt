/*
 * Runs the error action on every request failure, then posts BooleanEvent03(true) on the event bus
 * only when the failure's code is 10002.
 */
package com.talvetra.vchat.module_room_template_auction.api

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable
import com.talvetra.vchat.app.common.event.BooleanEvent03
import com.talvetra.vchat.framework.event.EventBusUtil

internal class ErrorWithEventCallback(
    private val error: () -> Unit,
) : (ResponseThrowable) -> Unit {
    override fun invoke(throwable: ResponseThrowable) {
        error()
        if (throwable.code == 10002) {
            EventBusUtil.postEvent(BooleanEvent03(true))
        }
    }
}
