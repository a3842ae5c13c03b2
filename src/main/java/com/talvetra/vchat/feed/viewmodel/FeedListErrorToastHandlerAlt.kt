/*
 * Failure callback with no timing check: at index 0 it toasts the error message, and at every
 * index it posts null to the feed list LiveData.
 */
package com.talvetra.vchat.feed.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable
import com.talvetra.vchat.framework.util.ToastUtil

class FeedListErrorToastHandlerAlt(
    private val index: Int,
    private val viewModel: FeedListViewModel
) : Function1<ResponseThrowable, Unit> {
    override fun invoke(throwable: ResponseThrowable) {
        if (index == 0) {
            ToastUtil.show(throwable.errMsg)
        }
        viewModel.getFeedListLiveData().postValue(null)
    }
}
