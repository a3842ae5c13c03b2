/*
 * Behaves like HomeButtonsErrorHandler: the throwable is ignored, and homeRootLiveData is cleared
 * by posting null.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

class HomeButtonsRetryErrorHandler(
    private val viewModel: HomeNewRootViewModel
) : (ResponseThrowable) -> Unit {
    override fun invoke(it: ResponseThrowable) {
        viewModel.homeRootLiveData.postValue(null)
    }
}
