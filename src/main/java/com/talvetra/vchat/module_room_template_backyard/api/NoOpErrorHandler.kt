/*
 * A stateless singleton, so one shared instance serves every caller; the throwable is dropped
 * without logging.
 */
package com.talvetra.vchat.module_room_template_backyard.api

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

/**
 * 失败不做处理，可传入Func.
 */
object NoOpErrorHandler : (ResponseThrowable) -> Unit {
    override fun invoke(throwable: ResponseThrowable) = Unit
}
