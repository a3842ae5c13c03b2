/*
 * Failure callback for a feed request: it toasts the error message only when index is 0, posts
 * null to the feed list LiveData, then checks the elapsed time.
 */
package com.talvetra.vchat.feed.viewmodel

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.util.ToastUtil

class FeedOnlineSlowRequestErrorLogger(
    private val index: Int,
    private val viewModel: FeedListViewModel,
    private val startRequestTime: Long
) : Function1<ResponseThrowable, Unit> {
    override fun invoke(throwable: ResponseThrowable) {
        if (index == 0) {
            ToastUtil.show(throwable.errMsg)
        }
        viewModel.getFeedListLiveData().postValue(null)

        // A failed request that took longer than 300 ms flushes the cached log data
        if (System.currentTimeMillis() - startRequestTime > 300) {
            ServiceManager.vchatLogCacheDataHelperService?.flushCache()
        }
    }
}
