package com.talvetra.vchat.common.helper

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class FirstRechargeSuccessCallback(private val successData: (FirstRechargeApiService.FirstRechargeResponse?) -> Unit) :
        Function1<VchatResponse<FirstRechargeApiService.FirstRechargeResponse>, Unit> {

    override fun invoke(response: VchatResponse<FirstRechargeApiService.FirstRechargeResponse>) {
        if (PatchProxy.isSupport(arrayOf(response), this, changeQuickRedirect, false, 18002, arrayOf(VchatResponse::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(response), this, changeQuickRedirect, false, 18002, arrayOf(VchatResponse::class.java), Void.TYPE)
            return
        }
        // Only the payload is forwarded; the rest of the response wrapper is not passed on.
        successData(response.data)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
