/*
 * Ends a failed user profile request: marks profileRequestFinished and posts null to
 * userProfileData so observers learn that the load produced nothing.
 */
package com.talvetra.vchat.module_profile.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 用户资料的错误处理
 */
class UserProfileErrorHandler(
    private val viewModel: HomeProfileParentViewModel
) : (ResponseThrowable) -> Unit {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke(throwable: ResponseThrowable) {
        if (PatchProxy.proxy(arrayOf<Any>(throwable), this, changeQuickRedirect, false, 41591,
                arrayOf<Class<*>>(ResponseThrowable::class.java), Void.TYPE).isSupported) {
            return
        }
        // The flag is set before posting, so it already reads true when the posted null reaches
        // observers.
        viewModel.profileRequestFinished = true
        viewModel.userProfileData.postValue(null)
    }
}
