/*
 * Shared error callback that swallows the failure, for requests whose errors need no handling.
 */
package com.talvetra.vchat.module_profile.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

// 忽略异常的默认处理函数
internal object IgnoreThrowableHandler : Function1<ResponseThrowable, Unit> {

    override fun invoke(throwable: ResponseThrowable) {
        // do nothing
    }

}
