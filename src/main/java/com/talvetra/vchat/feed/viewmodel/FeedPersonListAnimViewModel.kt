/*
 * Loads the first page of group rooms for a feed label and publishes it through groupRoomListData.
 * refresh() resets the paging fields, then uses cityMode to choose between two requests: one keyed
 * by the label's name, the other by its labelid. Both requests post their response data to the
 * same LiveData, and the loading flag keeps refresh from running again while it is set.
 */
package com.talvetra.vchat.feed.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseModel
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.entity.GroupRoomListBean
import com.talvetra.vchat.bb.common.entity.feed.FeedLabelInfo
import com.talvetra.vchat.feed.model.repository.FeedRepository
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.DensityUtil

class FeedPersonListAnimViewModel(application: Application) : BaseViewModel<FeedRepository>(application) {

    val groupRoomListData: MutableLiveData<GroupRoomListBean> by lazy { MutableLiveData<GroupRoomListBean>() }
    /**
     * Passed as count on refresh, so each refresh asks for items starting at index 0, 20 at a
     * time.
     */
    val pageSize = 20
    var loading = false
    var offset = 0
    var cityMode = false
    var hasMore = true
    var cityCode: String? = null
    var itemSizePx = 0
    var keyword: String? = null
    var labelInfo: FeedLabelInfo? = null
    private var pageToken: String? = null

    open fun createRepository(): FeedRepository {
        return FeedRepository()
    }

    override fun createModel(): FeedRepository {
        return createRepository()
    }

    fun initItemSize() {
        // The pixel size depends on the device's screen density, so it is worked out at runtime
        // from appContext.
        itemSizePx = DensityUtil.dp2px(appContext, 96f)
    }

    fun feedCityList(index: Int, count: Int) {
        try {
            launchOnlyresult(
                block = { model.getGroupRoomList(labelInfo?.name, index, count) },
                success = { t -> groupRoomListData.postValue(t.data) }, isShowLoading = true
            )
        } catch (e: Exception) {
            // Only errors thrown while starting the request reach this catch; clearing loading
            // lets a later refresh run.
            VLog.error(e.toString())
            loading = false
        }
    }

    fun feedLabelList(index: Int, count: Int) {
        try {
            launchOnlyresult(
                block = { model.getGroupRoomListV2(labelInfo?.labelid, index, count) },
                success = { t -> groupRoomListData.postValue(t.data) }, isShowLoading = true
            )
        } catch (e: Exception) {
            VLog.error(e.toString())
            loading = false
        }
    }
    fun refresh() {
        // Ignores a refresh while the flag is set, so two first-page requests are not started
        // together.
        if (loading) return
        loading = true
        hasMore = true
        offset = 0
        pageToken = null
        if (cityMode) {
            feedCityList(0, pageSize)
        } else {
            feedLabelList(0, pageSize)
        }
    }
}
