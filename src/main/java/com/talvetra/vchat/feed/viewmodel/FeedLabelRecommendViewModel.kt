/*
 * Loads a paged list of label recommendations and the follow info for one label, and publishes
 * each result through its own LiveData. labelRecommend runs inside launchData behind an atomic
 * flag, so only one load runs at a time. It resets the paging offset on a refresh and moves it
 * forward by each page's count on success. Both paths post null on failure, so observers must
 * handle a null value.
 */
package com.talvetra.vchat.feed.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.feed.entity.FeedFollowInfo
import com.talvetra.vchat.feed.model.data.response.FeedLabelRecommendListResponse
import com.talvetra.vchat.feed.model.repository.FeedRepository
import com.talvetra.vchat.framework.log.VLog
import kotlinx.coroutines.Job
import java.util.concurrent.atomic.AtomicBoolean

class FeedLabelRecommendViewModel constructor(application: Application) : BaseViewModel<FeedRepository>(application) {
    /**
     * Set to the isLoadMore value of the latest load that starts, and never cleared when that load
     * ends.
     */
    var loading = false
    var labelId: String? = null
        private set
    /**
     * Start of the next page to request: 0 after a refresh, and it grows by each returned count,
     * e.g. 0 then 20 after a 20-item page.
     */
    private var offset = 0

    //加载更多和刷新 信号量，如果待加载的操作还没完成，跳过。 线程安全
    private val loadingGuard = AtomicBoolean(false)

    private val recommendListLiveData : MutableLiveData<FeedLabelRecommendListResponse> by lazy {
        MutableLiveData<FeedLabelRecommendListResponse>()
    }

    private val followLiveData : MutableLiveData<VchatResponse<FeedFollowInfo>> by lazy {
        MutableLiveData<VchatResponse<FeedFollowInfo>>()
    }

    override fun createModel(): FeedRepository {
        return createFeedRepository()
    }

    private fun getRepository() : FeedRepository{
        return model as FeedRepository
    }

    public fun getRecommendList() : MutableLiveData<FeedLabelRecommendListResponse> {
        return recommendListLiveData
    }

    public fun getFollowLive():MutableLiveData<VchatResponse<FeedFollowInfo>>{
        return followLiveData
    }

    fun createFeedRepository(): FeedRepository = FeedRepository()

    fun labelRecommend(isLoadMore:Boolean): Job {

        return launchData {

            //锁定刷新，在刷新结束前，防止重复刷新
            if(!loadingGuard.compareAndSet(false, true)){
                // A call made while another load holds the flag ends here without posting
                // anything.
                return@launchData
            }

            loading = isLoadMore

            if(!isLoadMore){
                offset = 0
            }

            val repository = getRepository()
            val result = repository.labelHomeRecommend(offset, "20")
            result.onSuccess {
                recommendListLiveData.postValue(it.data)
                if (it.data.pageResponse != null){
                    offset += it.data.pageResponse?.count ?: 0
                }
            }
            result.onError {
                // Posting null is how observers learn that the load failed.
                recommendListLiveData.postValue(null)
            }
            loadingGuard.set(false)
        }

    }

    fun feedFollow(labelId : String?){
        // A null id returns early and keeps the label id that was stored before.
        if (labelId == null ){
            return
        }
        this.labelId = labelId
        try {
            launchOnlyresult({ getRepository().getFollowInfo(labelId, "label") }, {
                followLiveData.postValue(it)
            }, {
                followLiveData.postValue(null)
            })
        } catch (e : Exception){
            VLog.error(e.toString())
        }

    }

}
