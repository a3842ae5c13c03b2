/*
 * Stores the payload of a one-key relation upgrade response in the parent view model's
 * oneKeyUpRelationData, paired with OneKeyUpErrorHandler, which writes null to the same field.
 */
package com.talvetra.vchat.module_profile.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.OneKeyUpRelationResponse
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 一键升级关系接口结果处理
 */
class OneKeyUpSuccessHandler(
    private val viewModel: HomeProfileParentViewModel
) : (VchatResponse<OneKeyUpRelationResponse>) -> Unit {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke(response: VchatResponse<OneKeyUpRelationResponse>) {
        if (PatchProxy.proxy(arrayOf<Any>(response), this, changeQuickRedirect, false, 41609,
                arrayOf<Class<*>>(VchatResponse::class.java), Void.TYPE).isSupported) {
            return
        }
        // Set synchronously with value, so the call must be on the main thread; a null data here
        // looks the same to observers as the error case.
        viewModel.oneKeyUpRelationData.value = response.data
    }
}
