/*
 * Failure callback that discards the ResponseThrowable and posts null to the view model's
 * joinFamilyLimitSetData, so its observers receive null.
 */
package com.talvetra.vchat.module_im.group.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

class ThirdGroupLiveDataErrorHandler(private val viewModel: GroupProfileViewModel) : (ResponseThrowable) -> Unit {
    override fun invoke(it: ResponseThrowable) {
        viewModel.joinFamilyLimitSetData.postValue(null)
    }

}
