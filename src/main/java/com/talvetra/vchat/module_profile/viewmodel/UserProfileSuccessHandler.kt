/*
 * Completes a user profile request by marking profileRequestFinished and posting the response's
 * NewUserProfile to userProfileData; UserProfileErrorHandler performs the same two steps with
 * null.
 */
package com.talvetra.vchat.module_profile.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.module_profile.model.data.entity.NewUserProfile
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 用户资料的结果处理
 */
class UserProfileSuccessHandler(
    private val viewModel: HomeProfileParentViewModel
) : (VchatResponse<NewUserProfile>) -> Unit {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke(response: VchatResponse<NewUserProfile>) {
        if (PatchProxy.proxy(arrayOf<Any>(response), this, changeQuickRedirect, false, 41593,
                arrayOf<Class<*>>(VchatResponse::class.java), Void.TYPE).isSupported) {
            return
        }
        // Set first, so when the posted value reaches observers the flag already shows the request
        // as done, whether or not data is null.
        viewModel.profileRequestFinished = true
        viewModel.userProfileData.postValue(response.data)
    }
}
