/*
 * Keeps paging and mode state for a feed room list and loads the first page of rooms from the
 * repository into a single LiveData. refresh() returns early while loading is true, resets the
 * paging state, then uses cityMode to choose a request: the city request by label name or the
 * label request by label id.
 */
package com.talvetra.vchat.feed.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.feed.FeedLabelInfo
import com.talvetra.vchat.feed.entity.RoomRecommendListBean
import com.talvetra.vchat.feed.model.repository.FeedRepository
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.DensityUtil

class FeedCityListAnimViewModel(application: Application) : BaseViewModel<FeedRepository>(application) {

    /** 标签信息**/
    var feedLabelInfo: FeedLabelInfo? = null

    /** itemView的宽度*/
    var itemWidth = 0

    var hasMore = false
    var pageIndex = 0
    var pageSize = 20
        private set
    private var cursor: String? = null

    var labelId: String? = null

    /** 城市列表模式**/
    var cityMode = false
    var loading = false

    /**
     * Both loaders post here, so an observer cannot tell from the value which mode produced it.
     */
    val roomListLiveData by lazy { MutableLiveData<VchatResponse<RoomRecommendListBean>>() }

    override fun createModel(): FeedRepository {
        return FeedRepository()
    }

    fun calculateItemWidth() {
        // Converts 96dp to pixels for the current screen density; until this runs, itemWidth stays
        // 0.
        itemWidth = DensityUtil.dpToPx(appContext, 96f)
    }

    fun loadCityList(pageIndex:Int, pageSize:Int) {
        try {
            launchOnlyresult({
                model.getRoomRecommendList(feedLabelInfo?.name,pageIndex, pageSize)
            }, {
                roomListLiveData.postValue(it)
            }, true)
        } catch (e: Exception) {
            VLog.error(e.toString())
            // This is the only place in this class that clears loading; otherwise it stays true
            // and refresh() keeps returning early.
            loading = false
        }
    }

    fun loadLabelList(pageIndex: Int, pageSize: Int) {
        try {
            launchOnlyresult({
                model.getRoomRecommendListV2(feedLabelInfo?.labelid, pageIndex, pageSize)
            }, {
                roomListLiveData.postValue(it)
            }, true)
        } catch (e: Exception) {
            VLog.error(e.toString())
            loading = false
        }
    }

    fun refresh(){
        if(loading){
            return
        }

        loading = true
        pageIndex = 0
        // A refresh always starts from the first page, so any saved cursor is dropped.
        cursor = null

        if(cityMode){
            loadCityList(pageIndex, pageSize)
        }else{
            loadLabelList(pageIndex, pageSize)
        }
    }
}
