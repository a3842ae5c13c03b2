/*
 * Forwards the data of a message-send check response to the parent view model's
 * messageCheckSendData, where observers read it; the error handler posts null to the same
 * LiveData.
 */
package com.talvetra.vchat.module_profile.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.MessageCheckSendResponse
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 消息发送检查的结果处理
 */
class MessageCheckSuccessHandler(
    private val viewModel: HomeProfileParentViewModel
) : (VchatResponse<MessageCheckSendResponse>) -> Unit {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke(response: VchatResponse<MessageCheckSendResponse>) {
        if (PatchProxy.proxy(arrayOf<Any>(response), this, changeQuickRedirect, false, 41583,
                arrayOf<Class<*>>(VchatResponse::class.java), Void.TYPE).isSupported) {
            return
        }
        // Only the payload is forwarded, so a response with null data looks to observers the same
        // as a failed request.
        viewModel.messageCheckSendData.postValue(response.data)
    }
}
