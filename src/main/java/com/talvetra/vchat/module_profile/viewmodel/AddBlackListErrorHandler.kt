/*
 * Reports a failed add-to-blacklist request by posting null to the view model's addBlackListData.
 */
package com.talvetra.vchat.module_profile.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

class AddBlackListErrorHandler (private val viewModel: HomeProfileParentViewModel) : (ResponseThrowable) -> Unit{
    override fun invoke(error: ResponseThrowable) {
        viewModel.addBlackListData.postValue(null)
    }
}
