/*
 * On any ResponseThrowable, posts null to checkLiveData, so observers learn that the check
 * produced no result.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

class OnlineMatchErrorHandler(
    private val viewModel: HomeNewRootViewModel
) : (ResponseThrowable) -> Unit {
    override fun invoke(it: ResponseThrowable) {
        viewModel.checkLiveData.postValue(null)
    }
}
