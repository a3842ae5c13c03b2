/*
 * Handles a failed follow toggle by posting null to the LiveData of whichever view model the
 * handler was built with, so observers receive the failure as a null value.
 */
package com.talvetra.vchat.module_profile.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 关注取消的错误处理
 */
class FollowToggleErrorHandler private constructor(
    private val viewModel: HomeProfileParentViewModel?,
    private val profileViewModel: HomeProfileViewModel?
) : (ResponseThrowable) -> Unit {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * The primary constructor is private, so callers can only use these two, and each sets exactly
     * one of the two view models.
     */
    constructor(viewModel: HomeProfileParentViewModel) : this(viewModel, null)

    constructor(viewModel: HomeProfileViewModel) : this(null, viewModel)

    override fun invoke(throwable: ResponseThrowable) {
        if (PatchProxy.proxy(arrayOf<Any>(throwable), this, changeQuickRedirect, false, 41569,
                arrayOf<Class<*>>(ResponseThrowable::class.java), Void.TYPE).isSupported) {
            return
        }
        // The profile view model is checked first; when it is set the parent view model is null,
        // so the return just ends the call.
        if (profileViewModel != null) {
            profileViewModel.getRemoveFollowLiveData().postValue(null)
            return
        }
        viewModel?.followToggleData?.postValue(null)
    }
}
