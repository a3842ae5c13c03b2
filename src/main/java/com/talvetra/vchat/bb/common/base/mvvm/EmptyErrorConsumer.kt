/*
 * A shared error handler that receives a ResponseThrowable and ignores it.
 */
package com.talvetra.vchat.bb.common.base.mvvm

/**
 * 空错误处理
 */
object EmptyErrorConsumer : (ResponseThrowable) -> Unit {

    override fun invoke(throwable: ResponseThrowable) {
    }

}
