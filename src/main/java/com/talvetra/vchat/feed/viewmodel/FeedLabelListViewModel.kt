/*
 * ViewModel for a feed list screen that runs in one of two modes: label feeds or same-city feeds,
 * chosen by cityMode. refresh resets the paging state and calls the loader for the current mode.
 * Both loaders post into feedListLiveData, so one observer serves either mode. followFeed posts
 * into feedFollowLiveData. cityMode, labelId and cityCode must be set before refresh or followFeed
 * is called.
 */
package com.talvetra.vchat.feed.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.feed.FeedLabelInfo
import com.talvetra.vchat.feed.entity.FeedFollowInfo
import com.talvetra.vchat.feed.model.data.response.FeedListResponse
import com.talvetra.vchat.feed.model.repository.FeedRepository
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.satistics.log.FeedCityLogger

/**
 * feed标签列表界面ViewModel，包含标签列表和同城列表
 *
 */
class FeedLabelListViewModel(app: Application) : BaseViewModel<FeedRepository>(app) {
    /**
     * Lazy, so the LiveData is only created on first access; a response carries no tag for which
     * mode produced it.
     */
    val feedListLiveData by lazy {
        MutableLiveData<VchatResponse<FeedListResponse>>()
    }
    val feedFollowLiveData by lazy {
        MutableLiveData<VchatResponse<FeedFollowInfo>>()
    }

    /**
     * Stays 0 until computeAvatarWidth runs; it converts 96dp to pixels, so a density of 2.0 gives
     * 192.
     */
    var avatarWidth: Int = 0
        private set

    /** 当前状态信息 */
    var hasMore = true
    var pageIndex = 0
    var lastFeedId: String? = null
    val pageSize = 20
    /**
     * Set by refresh to block a second refresh; the catch blocks below clear it when launching
     * throws.
     */
    var loading = false

    fun computeAvatarWidth() {
        avatarWidth = DensityUtil.dpToPx(appContext, 96f)
    }

    /**
     * 加载标签列表
     */
    fun loadLabelFeeds(labelId: String?, index: Int, count: String?, feedId: String?) {
        try {
            // Passes count and feedId through unchanged and shows an error toast; postValue lets
            // the result be delivered from a background thread.
            launchOnlyresult(
                {
                    model.getFeedList(
                        labelId,
                        index,
                        count,
                        feedId
                    )
                },
                { feedListLiveData.postValue(it) }, isShowErrorToast = true
            )
        } catch (e: Exception) {
            VLog.error(e.toString())
            loading = false
        }
    }

    /**
     * 加载同城列表
     * @param pageIndex 页数
     */
    fun loadCityFeeds(pageIndex: Int) {
        FeedCityLogger.INSTANCE.logFeedThemeCityRefresh()
        try {
            // Uses cityCode, not cityId, with the fixed pageSize of 20; on error it posts null, so
            // observers must treat a null response as a failed load.
            launchOnlyresult(
                { model.getFeedListByTab(pageIndex, pageSize, cityCode) },
                { feedListLiveData.postValue(it) },
                isShowErrorToast = false,
                error = { feedListLiveData.postValue(null) },
            )
        } catch (e: Exception) {
            VLog.error(e.toString())
            loading = false
        }
    }

    fun refresh() {
        if (loading) return

        // Page 0 with a null lastFeedId is the first page; label mode also sends null count and
        // feedId.
        loading = true
        hasMore = true
        pageIndex = 0
        lastFeedId = null
        if (cityMode) {
            // 同城
            loadCityFeeds(pageIndex)
        } else {
            // 标签
            loadLabelFeeds(labelId, pageIndex, null, null)
        }
    }

    var feedLabelInfo: FeedLabelInfo? = null
    var feedLabelId: String? = null
    var cityMode: Boolean = false
    var labelId: String? = null
    var cityId: String? = null
    var cityCode: String? = null
    var feedId: String? = null
    /**
     * 关注feed
     */
    fun followFeed() {
        try {
            val id: String
            val type: String
            if (cityMode) {
                // A null code or label id is sent as an empty string instead of skipping the
                // request.
                id = cityCode ?: ""
                type = "city"
            } else {
                id = labelId ?: ""
                type = "label"
            }
            // The third lambda posts null, so observers must treat a null response as a failed
            // follow.
            launchOnlyresult({ model.getFollowInfo(id, type) }, {
                feedFollowLiveData.postValue(it)
            }, {
                feedFollowLiveData.postValue(null)
            })
        } catch (e: Exception) {
            VLog.error(e.toString())
        }
    }

    override fun createModel(): FeedRepository = createRepository()

    fun createRepository(): FeedRepository {
        return FeedRepository()
    }
}
