/*
 * Loads the notification detail list through the repository and posts the response data to
 * detailLiveData on success, or null on error. An atomic flag lets only one load run at a time,
 * and calls made meanwhile return at once and post nothing.
 */
package com.talvetra.vchat.feed.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseModel
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.feed.model.data.response.FeedNotifyDetailResponse
import com.talvetra.vchat.feed.model.repository.FeedRepository
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Job

class FeedNotifyDetailViewModel(application: Application) : BaseViewModel<FeedRepository>(application) {

    /**
     * Set by compareAndSet before fetching and cleared in the finally block.
     */
    private val loading = AtomicBoolean(false)

    val detailLiveData by lazy {
        MutableLiveData<FeedNotifyDetailResponse>()
    }

    override fun createModel(): FeedRepository = createRepository()

    fun createRepository(): FeedRepository = FeedRepository()

    fun loadDetailList(time: String?): Job = launchData(
        block = block@{
            // Skip while a previous request is still in flight
            if (!loading.compareAndSet(false, true)) {
                return@block
            }
            try {
            val result = (model as FeedRepository)
                .feedNotifyDetailList(time ?: "")
            result.onSuccess { response ->
                response.data?.isFirstPage = time == null
                detailLiveData.postValue(response.data)
            }
            result.onError {
                // Observers get null on error and must handle it.
                detailLiveData.postValue(null)
            }
            } finally {
                // The flag is cleared in finally, so a block that throws or is cancelled still
                // lets later loads run.
                loading.set(false)
            }
        }
    )
}
