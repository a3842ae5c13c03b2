package com.talvetra.vchat.module_profile.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

class FollowToggleErrorHandler(private val viewModel: HomeProfileViewModel) :
    Function1<ResponseThrowable, Unit> {

    override fun invoke(throwable: ResponseThrowable) {
        // Null signals failure; observers must treat it apart from a response object.
        viewModel.removeFollowLiveData.postValue(null)
    }

}
