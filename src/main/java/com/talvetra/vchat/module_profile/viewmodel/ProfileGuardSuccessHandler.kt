/*
 * Puts the payload of a guard information response into the parent view model's profileGuardData;
 * ProfileGuardErrorHandler writes null to the same field on failure.
 */
package com.talvetra.vchat.module_profile.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.ProfileGuardResponse
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 守护信息的结果处理
 */
class ProfileGuardSuccessHandler(
    private val viewModel: HomeProfileParentViewModel
) : (VchatResponse<ProfileGuardResponse>) -> Unit {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke(response: VchatResponse<ProfileGuardResponse>) {
        if (PatchProxy.proxy(arrayOf<Any>(response), this, changeQuickRedirect, false, 41601,
                arrayOf<Class<*>>(VchatResponse::class.java), Void.TYPE).isSupported) {
            return
        }
        // Set synchronously on the main thread; when the response carries no data, observers get
        // null just as in the error case.
        viewModel.profileGuardData.value = response.data
    }
}
