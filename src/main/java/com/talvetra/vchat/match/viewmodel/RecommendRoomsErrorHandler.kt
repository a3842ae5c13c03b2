/*
 * On any ResponseThrowable, posts null to roomListLiveData, so observers see an absent room list.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

class RecommendRoomsErrorHandler(
    private val viewModel: HomeNewRootViewModel
) : (ResponseThrowable) -> Unit {
    override fun invoke(it: ResponseThrowable) {
        viewModel.roomListLiveData.postValue(null)
    }
}
