/*
 * Turns a failed first-recharge request into the same data callback the success path uses, passing
 * null so the receiver treats failure as missing data.
 */
package com.talvetra.vchat.common.helper

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class FirstRechargeErrorCallback(private val successData: (FirstRechargeApiService.FirstRechargeResponse?) -> Unit) :
        Function1<ResponseThrowable, Unit> {

    override fun invoke(throwable: ResponseThrowable) {
        // When a Robust patch is registered for this method, the call goes to the patch and the
        // original body is skipped.
        if (PatchProxy.isSupport(arrayOf(throwable), this, changeQuickRedirect, false, 18004, arrayOf(ResponseThrowable::class.java), Void.TYPE)) {
            PatchProxy.accessDispatch(arrayOf(throwable), this, changeQuickRedirect, false, 18004, arrayOf(ResponseThrowable::class.java), Void.TYPE)
            return
        }
        successData(null)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
