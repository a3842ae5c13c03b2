/*
 * Handles a failed room info request by posting null to findHerRoomInfoLiveData, leaving observers
 * with no room info.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

class FindHerRoomInfoErrorHandler(
        /*ViewModel*/
        private val viewModel: HomeNewRootViewModel
) : (ResponseThrowable) -> Unit {
    override fun invoke(throwable: ResponseThrowable) {
        viewModel.findHerRoomInfoLiveData.postValue(null)
    }
}
