/*
 * This is the same no-op failure callback as IgnoreThrowableCallback, kept as a separate singleton
 * with an empty body.
 */
package com.talvetra.vchat.module_room_template_auction.api

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

object IgnoreThrowableCallbackB : (ResponseThrowable) -> Unit {
    override fun invoke(throwable: ResponseThrowable) {} // 静默忽略请求失败
}
