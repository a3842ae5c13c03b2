/*
 * Handles a failed goto info request by posting null to gotoInfoLiveData, the holder
 * GotoInfoSuccessHandler fills with response data.
 */
package com.talvetra.vchat.match.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

class GotoInfoErrorHandler(
        /*ViewModel*/
        private val viewModel: HomeNewRootViewModel
) : (ResponseThrowable) -> Unit {
    override fun invoke(throwable: ResponseThrowable) {
        //出错，返回null
        viewModel.gotoInfoLiveData.postValue(null)
    }
}
