/*
 * Handles a failed recommend room type request by posting null to roomTypeLiveData, the holder
 * RecommendRoomTypeSuccessHandler fills.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

class RecommendRoomTypeErrorHandler(
        /*ViewModel*/
        private val viewModel: HomeNewRootViewModel
) : (ResponseThrowable) -> Unit {
    override fun invoke(throwable: ResponseThrowable) {
        viewModel.roomTypeLiveData.postValue(null)
    }
}
