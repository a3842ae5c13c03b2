/*
 * Error callback for the online-members check that only shows the failure's message in a toast.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable
import com.talvetra.vchat.framework.util.ToastUtil

object CheckOnlineMembersError : (ResponseThrowable) -> Unit {
    override fun invoke(throwable: ResponseThrowable) {
        ToastUtil.showToast(throwable.message)
    }
}
