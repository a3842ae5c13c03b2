/*
 * Loads the home screen's recommendation feeds, a filter-option result and a fire-and-forget
 * report through MatchRepository, and publishes each outcome on its own LiveData, where null means
 * a failed call or a not-ok response. Each loader runs inside launchData. A successful first-page
 * call (index 0) records a timestamp that a shared throttle reads. Only homeHeaderV3 checks that
 * throttle, and when blocked it signals the auto-refresh LiveData instead of loading. Paging state
 * lives in plain fields shared by every loader.
 */
package com.talvetra.vchat.match.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.api.response.NewHomeListResponse
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.match.model.bean.MatchOptionSelectBean
import com.talvetra.vchat.match.model.repository.MatchRepository
import com.talvetra.vchat.match.model.response.MatchRecommendGameResponse
import com.talvetra.vchat.match.model.response.MatchRecommendPartyRoomResponse
import com.talvetra.vchat.match.model.response.MatchRecommendPlayResponse
import kotlinx.coroutines.Job

class HomeNewListViewModel(application: Application) : BaseViewModel<MatchRepository>(application) {
    private val homeListData by lazy {
        MutableLiveData<NewHomeListResponse>()
    }
    private val partyRoomListData by lazy {
        MutableLiveData<MatchRecommendPartyRoomResponse>()
    }
    private val playListData by lazy {
        MutableLiveData<MatchRecommendPlayResponse>()
    }
    private val gameListData by lazy {
        MutableLiveData<MatchRecommendGameResponse>()
    }
    private val autoRefreshData by lazy {
        MutableLiveData<Boolean>()
    }

    private val optionSelectData by lazy {
        MutableLiveData<MatchOptionSelectBean>()
    }

    override fun createModel(): MatchRepository {
        return MatchRepository()
    }

    /**
     * Set on each successful page to whether its index was above zero, so observers can tell an
     * appended page from a first page.
     */
    private var isLoadingMore = false
    /**
     * Copied from the last successful homeHeaderV3 response; no other loader changes it.
     */
    private var limitCount = 0
    /**
     * Starts true and the loaders can only lower it. Once false it stays false until
     * setHasMore(true) is called, so callers must reset it before loading a fresh first page.
     */
    private var isHasMore = true
    /**
     * Millisecond times of first-page success callbacks, oldest first; recordRequestTime keeps at
     * most six.
     */
    private val requestTimes: MutableList<Long> = mutableListOf()
    /**
     * 120 seconds in milliseconds: how old the oldest stored request must be before homeHeaderV3
     * may run again once the limit is reached.
     */
    private val CHECK_INTERVAL = 120 * 1000
    private val REQUEST_COUNT_LIMIT = 5


    fun getNewHomeList(): MutableLiveData<NewHomeListResponse> {
        return homeListData
    }

    fun getPartyRoomList(): MutableLiveData<MatchRecommendPartyRoomResponse> {
        return partyRoomListData
    }

    fun getPlayList(): MutableLiveData<MatchRecommendPlayResponse> {
        return playListData
    }

    fun getGameList(): MutableLiveData<MatchRecommendGameResponse> {
        return gameListData
    }

    fun getAutoRefresh(): MutableLiveData<Boolean> {
        return autoRefreshData
    }

    fun getOptionSelectResult(): MutableLiveData<MatchOptionSelectBean> {
        return optionSelectData
    }

    fun setLoadingMore(loadMore: Boolean) {
        isLoadingMore = loadMore
    }

    fun isLoadingMore(): Boolean {
        return isLoadingMore
    }

    fun setLimitCount(count: Int) {
        limitCount = count
    }

    fun getLimitCount(): Int {
        return limitCount
    }

    fun setHasMore(hasMore: Boolean) {
        isHasMore = hasMore
    }

    fun isHasMore(): Boolean {
        return isHasMore
    }


    fun homeHeaderV3(refresh: Boolean, index: Int, sex: String) {
        // When throttled, no request is made; true is posted to the auto-refresh LiveData after
        // 2000 ms so observers can try again.
        if (!canRequestNow()) {
            DeviceInfo.getHandler().postDelayed(Runnable { getAutoRefresh().postValue(true) }, 2000L)
            return
        }
        launchData(isShowLoading = refresh) {
            //请求数据
            val result = model.homeRecommendV3(index, sex)
            result.onSuccess { response ->
                if (index == 0) {
                    recordRequestTime()
                }
                if (response.isOk && response.data != null) {
                    setLoadingMore(index > 0)
                    setLimitCount(response.data.limitCount)
                    getNewHomeList().postValue(response.data)
                } else {
                    // Null tells observers the load failed, here and on the error path below.
                    getNewHomeList().postValue(null)
                }
            }
            result.onError(showToast = true) {
                getNewHomeList().postValue(null)
            }
        }
    }

    fun getRecommendPartyRoomList(refresh: Boolean, index: Int, count: Int): Job {
        return launchData(isShowLoading = refresh) {
            //请求数据
            val result = model.getRecommendPartyRoomList(index, count)
            result.onSuccess { response ->
                if (index == 0) {
                    recordRequestTime()
                }
                if (response.isOk && response.data != null) {
                    setLoadingMore(index > 0)
                    // Only ever narrows the flag: an empty or null items list ends paging for all
                    // loaders, since the flag is shared.
                    if (isHasMore()) {
                        setHasMore(!response.data.items.isNullOrEmpty())
                    }

                    getPartyRoomList().postValue(response.data)
                } else {
                    getPartyRoomList().postValue(null)
                }
            }
            result.onError(showToast = true) {
                getPartyRoomList().postValue(null)
            }
        }
    }

    fun getRecommendPlayList(
        refresh: Boolean,
        sex: String?,
        index: Int,
        count: Int,
        first: Int,
        queryType: String?
    ) {
        launchData(isShowLoading = refresh) {
            //请求数据
            val result = model.getRecommendPlayList(sex, index, count, first, queryType)
            result.onSuccess { response ->
                if (index == 0) {
                    recordRequestTime()
                }
                if (response.isOk && response.data != null) {
                    setLoadingMore(index > 0)
                    if (isHasMore()) {
                        // An empty or null list turns has-more off.
                        setHasMore(!response.data.list.isNullOrEmpty())
                    }

                    getPlayList().postValue(response.data)
                } else {
                    getPlayList().postValue(null)
                }
            }
            result.onError(showToast = true) {
                getPlayList().postValue(null)
            }
        }
    }


    fun getGamePlayList(refresh: Boolean, index: Int, count: Int, sex: String?, gameId: String?) {
        launchData(isShowLoading = refresh) {
            //请求数据
            val result = model.getGamePlayList(index, count, sex, gameId)
            result.onSuccess { response ->
                if (index == 0) {
                    recordRequestTime()
                }
                if (response.isOk && response.data != null) {
                    setLoadingMore(index > 0)
                    if (isHasMore()) {
                        // A null hasMore counts as no more pages.
                        setHasMore(response.data.hasMore == true)
                    }

                    getGameList().postValue(response.data)
                } else {
                    getGameList().postValue(null)
                }
            }
            result.onError(showToast = true) {
                getGameList().postValue(null)
            }
        }
    }

    fun recommendReport(userIds: String): Job {
        // Sends the given user ids without a loading indicator. Success is ignored and an error
        // only shows a toast.
        return launchData(isShowLoading = false) {
            val result = model.recommendReport(userIds)
            result.onSuccess { _ ->
                // 上报结果无需处理
            }
            result.onError(showToast = true) { }
        }
    }

    fun getOptionSelect(): Job {
        return launchData {
            val result = model.getOptionSelect()
            result.onSuccess {
                // Posts the data without checking isOk, unlike the list loaders.
                getOptionSelectResult().postValue(it.data)
            }
            result.onError {
                getOptionSelectResult().postValue(null)
            }
        }
    }

    private fun recordRequestTime() {
        // Trims before adding, and removes the oldest only when more than five are stored, so the
        // list peaks at six. For example, with five stored nothing is removed and a sixth is
        // added; the next call removes one and adds one.
        if (requestTimes.size > REQUEST_COUNT_LIMIT) {
            requestTimes.removeAt(0)
        }
        requestTimes.add(System.currentTimeMillis())
    }

    private fun canRequestNow(): Boolean {
        //检查请求频率
        // 1. 未达到上限次数，可以请求
        // 2. 达到上限次数，检查最早一次请求时间是否已超过2分钟，如果超过则可请求
        return requestTimes.size < REQUEST_COUNT_LIMIT || (System.currentTimeMillis() - requestTimes[0] > CHECK_INTERVAL)
    }
}
