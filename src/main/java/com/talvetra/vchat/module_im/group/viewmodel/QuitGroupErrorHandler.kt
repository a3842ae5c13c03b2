/*
 * Failure callback, registered by quitGroupCoroutine, that discards the ResponseThrowable and
 * posts null to the view model's roleSetData.
 */
package com.talvetra.vchat.module_im.group.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

class QuitGroupErrorHandler(private val viewModel: GroupProfileViewModel) : (ResponseThrowable) -> Unit {
    override fun invoke(it: ResponseThrowable) {
        viewModel.roleSetData.postValue(null)
    }
}
