/*
 * Shows the error's message as a toast through ToastUtil and changes no view-model state.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable
import com.talvetra.vchat.framework.util.ToastUtil

object ErrorToastHandler: (ResponseThrowable) -> Unit {
    override fun invoke(it: ResponseThrowable) {
        ToastUtil.toast(it.message)
    }
}
