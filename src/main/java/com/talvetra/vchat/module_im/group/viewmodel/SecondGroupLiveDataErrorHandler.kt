/*
 * Failure callback that ignores the ResponseThrowable and posts null to the view model's
 * joinLimitSetData for its observers.
 */
package com.talvetra.vchat.module_im.group.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

class SecondGroupLiveDataErrorHandler(private val viewModel: GroupProfileViewModel) : (ResponseThrowable) -> Unit {
    override fun invoke(it: ResponseThrowable) {
        viewModel.joinLimitSetData.postValue(null)
    }
}
