/*
 * On a failed guard information request, resets the parent view model's profileGuardData to null
 * so observers see that no guard data arrived.
 */
package com.talvetra.vchat.module_profile.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 守护信息的错误处理
 */
class ProfileGuardErrorHandler(
    private val viewModel: HomeProfileParentViewModel
) : (ResponseThrowable) -> Unit {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke(throwable: ResponseThrowable) {
        if (PatchProxy.proxy(arrayOf<Any>(throwable), this, changeQuickRedirect, false, 41599,
                arrayOf<Class<*>>(ResponseThrowable::class.java), Void.TYPE).isSupported) {
            return
        }
        // Written with value, not postValue, so this must be invoked on the main thread and
        // observers are notified immediately.
        viewModel.profileGuardData.value = null
    }
}
