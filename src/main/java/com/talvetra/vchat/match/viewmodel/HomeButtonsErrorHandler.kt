/*
 * On any ResponseThrowable, posts null to homeRootLiveData, the same value the success handlers
 * post for an unusable response.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

class HomeButtonsErrorHandler(
    private val viewModel: HomeNewRootViewModel
) : (ResponseThrowable) -> Unit {
    override fun invoke(it: ResponseThrowable) {
        viewModel.homeRootLiveData.postValue(null)
    }
}
