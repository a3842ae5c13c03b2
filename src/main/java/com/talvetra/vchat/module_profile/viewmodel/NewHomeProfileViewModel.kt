/*
 * Loads a profile's feed timeline page by page from HomeProfileRepository and publishes each
 * result through feedLiveData. loadFeed is the entry point. An atomic flag lets only one request
 * run at a time, and the launched coroutine clears that flag when it finishes. A failed load posts
 * null and sets loadFailed; a successful one posts the response data.
 */
package com.talvetra.vchat.module_profile.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.feed.model.data.response.FeedListResponse
import com.talvetra.vchat.module_profile.model.repository.HomeProfileRepository
import kotlinx.coroutines.Job
import java.util.concurrent.atomic.AtomicBoolean

class NewHomeProfileViewModel(application: Application) : BaseViewModel<HomeProfileRepository>(application) {

    var pageIndex = 0
    var loadFailed: Boolean = false
    var profileId: String? = null
    var remoteId: String? = null
    var sourceTag: String? = null
    var feedType: String? = null
    var hasMore: Boolean = false
    var feedEmpty: Boolean = false
    var reachedEnd: Boolean = false
    /**
     * Guards against overlapping requests: loadFeed sets it and only loadFeedTimeline's finally
     * block clears it.
     */
    private val loadingFlag = AtomicBoolean(false)
    var firstLoad: Boolean = true

    val feedLiveData: MutableLiveData<FeedListResponse> by lazy {
        MutableLiveData<FeedListResponse>()
    }

    override fun createModel(): HomeProfileRepository {
        return newRepository()
    }

    fun newRepository(): HomeProfileRepository {
        return HomeProfileRepository()
    }


    fun loadFeed(isRefresh: Boolean) {
            // compareAndSet lets a single caller start a load; a call made while one is running is
            // dropped, not queued.
            if (loadingFlag.compareAndSet(false, true)) {
                if (isRefresh) pageIndex = 0
                loadFeedTimeline(pageIndex, remoteId, isRefresh)
            }
    }

    private fun loadFeedTimeline(index: Int, remoteId: String?, isRefresh: Boolean): Job {
        // The loading indicator is shown only for refreshes, not for later pages.
        return launchData(isShowLoading = isRefresh, block = {
            try {
                // Asks for 20 items per page, and a null remoteId is sent as an empty string.
                model.getFeedTimeline( index, 20, remoteId ?: "")
                    .onError { loadFailed = true;feedLiveData.postValue(null)}
                    .onSuccess {
                    loadFailed = false
                    feedLiveData.postValue(it.data)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Releasing the flag in finally keeps a thrown exception from blocking every later
                // load.
                loadingFlag.set(false)
            }
        })
    }

    companion object
}
