/*
 * Loads the feed activity banner list through FeedRepository inside launchData, with no loading
 * indicator, and posts the result to bannerListLiveData. On success the response data is posted,
 * and on error null is posted. An AtomicBoolean stops loads from overlapping: a call made while a
 * load is still running returns at once and posts nothing.
 */
package com.talvetra.vchat.feed.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseModel
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.feed.model.data.response.FeedActivityBannerListResponse
import com.talvetra.vchat.feed.model.repository.FeedRepository
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Feed活动Banner列表
 */
class FeedActivityBannerListViewModel(application: Application) : BaseViewModel<FeedRepository>(application) {
    /**
     * This is true from the moment a call claims it until that call has handled the repository
     * result.
     */
    private val loadingFlag = AtomicBoolean(false)

    override fun createModel(): FeedRepository = createRepository()

    /**
     * The LiveData is created on first access and then shared by every load.
     */
    val bannerListLiveData by lazy {
        MutableLiveData<FeedActivityBannerListResponse?>()
    }

    fun createRepository(): FeedRepository {
        return FeedRepository()
    }

    /**
     * 加载Feed活动Banner列表
     */
    fun feedActivityBannerList() = launchData(isShowLoading = false) {
        // 判断是否正在加载数据，避免重复
        if (!loadingFlag.compareAndSet(false, true)) {
            // compareAndSet lets only one caller switch the flag from false to true, so a second,
            // concurrent call leaves here.
            return@launchData
        }

        (model as FeedRepository).feedActivityBannerList().apply {
            this.onSuccess {
                bannerListLiveData.postValue(it.data)
            }
            // Posting null means observers receive null instead of keeping the previous list.
            this.onError {
                bannerListLiveData.postValue(null)
            }
        }

        // 数据请求完毕
        loadingFlag.set(false)
    }
}
