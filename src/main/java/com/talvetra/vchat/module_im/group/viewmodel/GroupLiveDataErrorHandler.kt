/*
 * Failure callback that ignores the ResponseThrowable and posts null to the view model's
 * joinApplyData, so observers receive null.
 */
package com.talvetra.vchat.module_im.group.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

class GroupLiveDataErrorHandler(private val viewModel: GroupProfileViewModel) : (ResponseThrowable) -> Unit {
    override fun invoke(it: ResponseThrowable) {
        viewModel.joinApplyData.postValue(null)
    }
}
