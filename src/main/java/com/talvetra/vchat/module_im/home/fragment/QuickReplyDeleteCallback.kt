/*
 * Receives the result of a quick-reply delete request and, on failure, shows an error toast
 * carrying the server message, or a fixed network-problem text when that message is null or empty.
 */
package com.talvetra.vchat.module_im.home.fragment

import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil

class QuickReplyDeleteCallback : ResponseCallback<Any>() {

    override fun onSuccess(data: VchatResponse<Any>) {
        if (data.isOk()) {
            data.data
        }
    }

    override fun onFailure(msg: String) {
        if (TextFormatUtils.isNullOrEmpty(msg)) {
            ToastUtil.showErrorToast("网络问题")
        } else {
            ToastUtil.showErrorToast(msg)
        }
    }
}
