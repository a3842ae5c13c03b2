/*
 * Holds the query state for a label or city feed list and exposes two LiveData streams for screens
 * to observe. Feed list responses arrive from outside through postFeedListResult, while follow
 * lookups start here through the repository. Set isCityMode and labelId or cityId before calling
 * feedFollow.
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

class FeedLabelListAnimV2ViewModel(application: Application) : BaseViewModel<FeedRepository>(application) {
    var sortOrder: String? = null
    var labelInfo: FeedLabelInfo? = null
    var isCityMode = false
    var labelId: String? = null
    var channel: String? = null
    var cityId: String? = null
    var sourceTag: String? = null
    private var coverHeight: Int = 0
    var hasMore = true
    var refreshing: Boolean = false
    var pageSize = 20

    /**
     * Created on first access; postFeedListResult posts only non-null responses here.
     */
    val feedListData: MutableLiveData<VchatResponse<FeedListResponse>> by lazy { MutableLiveData<VchatResponse<FeedListResponse>>() }

    val followData: MutableLiveData<VchatResponse<FeedFollowInfo>> by lazy { MutableLiveData<VchatResponse<FeedFollowInfo>>() }

    override fun createModel(): FeedRepository {
        return FeedRepository()
    }

    /**
     * Converts 96 dp to pixels with the app context, for example 288 px at density 3.
     */
    fun initCoverHeight() {
            coverHeight = DensityUtil.dip2px(appContext, 96F)
    }

    fun postFeedListResult(response: VchatResponse<FeedListResponse>?) {
        response?.let {
            feedListData.postValue(it)
        }
    }

    fun feedFollow() {
        try {
            // City mode follows the city, otherwise the label
            val id = if (isCityMode) cityId ?: "" else labelId ?: ""
            // A null id becomes an empty string, so the request is still made.
            val type = if (isCityMode) "city" else "label"
            launchOnlyresult({
                model.getFollowInfo(id, type)
            }, {
                followData.postValue(it)
            }, {
                followData.postValue(null)
            })
        } catch (e: Exception) {
            VLog.error(e.toString())
        }
    }
}
