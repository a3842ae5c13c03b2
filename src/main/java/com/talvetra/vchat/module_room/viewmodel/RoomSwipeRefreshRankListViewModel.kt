/*
 * Loads paged room rank lists and routes each page to a LiveData chosen by date type, tab type and
 * whether it is the first page. Callers get a LiveData from getFirstPageLiveData or
 * getMorePageLiveData using the "<dateType>_<tabType>" key that the request builds, then call
 * requestRoomRankList. One isRequesting flag is shared across all keys, so a request for one tab
 * is dropped while a request for another tab is still pending. A failed load sets that page's
 * LiveData to null.
 */
package com.talvetra.vchat.module_room.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseModel
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.module_room.entity.RoomRankListResponse
import com.talvetra.vchat.module_room.model.respository.RoomSwipeRefreshRankListRepository
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

class RoomSwipeRefreshRankListViewModel(application: Application) :
        BaseViewModel<RoomSwipeRefreshRankListRepository>(application) {
    private val isRequesting = AtomicBoolean(false)

    /**
     * Each entry is created on first use and never removed, so one LiveData per key lasts as long
     * as the ViewModel.
     */
    private val firstPageLiveDataMap: MutableMap<String, MutableLiveData<RoomRankListResponse>> = HashMap()

    private val morePageLiveDataMap: MutableMap<String, MutableLiveData<RoomRankListResponse>> = HashMap()

    fun getFirstPageLiveData(category: String): MutableLiveData<RoomRankListResponse> {
        // Creating the entry on first use means an observer and a later result for the same key
        // get the same instance, whichever comes first.
        if (firstPageLiveDataMap[category] == null) {
            firstPageLiveDataMap[category] = MutableLiveData()
        }
        return firstPageLiveDataMap[category]!!
    }

    fun getMorePageLiveData(category: String): MutableLiveData<RoomRankListResponse> {
        if (morePageLiveDataMap[category] == null) {
            morePageLiveDataMap[category] = MutableLiveData()
        }

        return morePageLiveDataMap[category]!!
    }

    override fun createModel(): RoomSwipeRefreshRankListRepository {
        return createRepository()
    }

    fun createRepository(): RoomSwipeRefreshRankListRepository {
        return RoomSwipeRefreshRankListRepository()
    }

    private val repository: RoomSwipeRefreshRankListRepository
        get() = model as RoomSwipeRefreshRankListRepository

    fun requestRoomRankList(
            dateType: Int,
            tabType: Int,
            ownerId: String?,
            index: Int,
            offset: Int,
            count: Int
    ) {
        // Calls made while a request is running are dropped, not queued. For example, a more-page
        // call with index 1 made during a pending first-page load has no effect.
        if (isRequesting.compareAndSet(false, true)) {
            launchRoomRankListRequest(dateType, tabType, ownerId, index, offset, count)
        }
    }

    // Results go to the first-page LiveData for index 0 and to the more-page LiveData otherwise,
    // keyed by "<dateType>_<tabType>"
    private fun launchRoomRankListRequest(
            dateType: Int,
            tabType: Int,
            ownerId: String?,
            index: Int,
            offset: Int,
            count: Int
    ) = launchData {
        repository.getRoomRankList(dateType, tabType, ownerId, index, offset, count)
                .onSuccess {
                    if (index == 0) {
                        // With dateType 1 and tabType 2 the key is "1_2", so only an observer that
                        // asked for "1_2" receives this page.
                        getFirstPageLiveData("${dateType}_${tabType}").value = it.data
                    } else {
                        getMorePageLiveData("${dateType}_${tabType}").value = it.data
                    }
                    // The flag is reset in this branch and in the error branch, so a later call
                    // can start.
                    isRequesting.set(false)
                }.onError {
                    // Null tells the observer of the requested page, whether first or more, that
                    // its load failed.
                    if (index == 0) getFirstPageLiveData("${dateType}_${tabType}").value = null else getMorePageLiveData(
                            "${dateType}_${tabType}"
                    ).value = null
                    isRequesting.set(false)
                }
    }
}
