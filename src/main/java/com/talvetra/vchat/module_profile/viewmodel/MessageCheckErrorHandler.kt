/*
 * Reports a failed message-send check by posting null to the parent view model's
 * messageCheckSendData, the same LiveData that MessageCheckSuccessHandler fills on success.
 */
package com.talvetra.vchat.module_profile.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 消息发送检查的错误处理
 */
class MessageCheckErrorHandler(
    private val viewModel: HomeProfileParentViewModel
) : (ResponseThrowable) -> Unit {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke(throwable: ResponseThrowable) {
        if (PatchProxy.proxy(arrayOf<Any>(throwable), this, changeQuickRedirect, false, 41581,
                arrayOf<Class<*>>(ResponseThrowable::class.java), Void.TYPE).isSupported) {
            return
        }
        // postValue hands the value to the main thread, so this handler can run on a background
        // thread.
        viewModel.messageCheckSendData.postValue(null)
    }
}
