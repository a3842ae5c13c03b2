package com.talvetra.vchat.module_room_template_backyard.api

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.util.ToastUtil

/**
 * 请求成功返回直接toast.
 */
object ShowToastOnSuccess : (VchatResponse<Any>) -> Unit {
    /**
     * Shows the same fixed toast for every response it receives, whatever data the response
     * carries; the object holds no state.
     */
    override fun invoke(response: VchatResponse<Any>) {
        ToastUtil.showToast("加时成功")
    }
}
