package com.talvetra.vchat.module_room_template_backyard.api

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

/**
 * Discards every ResponseThrowable it receives; as a stateless object it needs no instance per
 * call.
 */
object NoOpErrorHandlerD : (ResponseThrowable) -> Unit {
    override fun invoke(throwable: ResponseThrowable) = Unit
}
