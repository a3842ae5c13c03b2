package com.talvetra.vchat.module_room_template_backyard.api

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

/**
 * Error callback that returns Unit immediately, leaving the throwable unread and unlogged.
 */
object NoOpErrorHandlerE : (ResponseThrowable) -> Unit {
    override fun invoke(throwable: ResponseThrowable) = Unit
}
