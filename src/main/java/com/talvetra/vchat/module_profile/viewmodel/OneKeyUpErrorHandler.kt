/*
 * On a failed one-key relation upgrade request, clears the parent view model's
 * oneKeyUpRelationData by setting it to null.
 */
package com.talvetra.vchat.module_profile.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 一键升级关系接口错误处理
 */
class OneKeyUpErrorHandler(
    private val viewModel: HomeProfileParentViewModel
) : (ResponseThrowable) -> Unit {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke(throwable: ResponseThrowable) {
        if (PatchProxy.proxy(arrayOf<Any>(throwable), this, changeQuickRedirect, false, 41607,
                arrayOf<Class<*>>(ResponseThrowable::class.java), Void.TYPE).isSupported) {
            return
        }
        // Uses value rather than postValue, so this must run on the main thread, where LiveData
        // notifies observers at once.
        viewModel.oneKeyUpRelationData.value = null
    }
}
