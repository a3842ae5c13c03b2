/*
 * Supplies a failure callback that swallows every ResponseThrowable, for requests whose errors
 * need no reaction.
 */
package com.talvetra.vchat.module_room_template_backyard.api

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

/**
 * 忽略异常的事件处理
 *
 */
object IgnoreErrorHandler : ((ResponseThrowable) -> Unit) {
    override fun invoke(throwable: ResponseThrowable) {
        //ignore
    }
}
