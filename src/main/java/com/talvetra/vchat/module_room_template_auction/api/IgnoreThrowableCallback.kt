/*
 * A singleton failure callback that receives a ResponseThrowable and drops it without logging or
 * rethrowing.
 */
package com.talvetra.vchat.module_room_template_auction.api

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

object IgnoreThrowableCallback : (ResponseThrowable) -> Unit {
    override fun invoke(throwable: ResponseThrowable) { // 静默忽略请求失败
    }
}
