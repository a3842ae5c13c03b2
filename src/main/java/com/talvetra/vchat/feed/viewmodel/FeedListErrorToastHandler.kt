/*
 * Failure callback that shows the error message as a toast only when index is 0, and always posts
 * null to the view model's feed list LiveData.
 */
package com.talvetra.vchat.feed.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable
import com.talvetra.vchat.framework.util.ToastUtil

class FeedListErrorToastHandler(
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
