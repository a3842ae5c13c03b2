/*
 * Fetches feed lists, a feed "crack" result, follow/online data and slip pages through a
 * FeedRepository, and posts each response into LiveData for observers. Each loader passes
 * launchOnlyresult a repository call, a success callback and usually an error callback. All list
 * loaders except feedSlipList post into one shared feedListLiveData, so the value observers see
 * comes from whichever request finished last. Paging and screen state such as pageIndex, hasMore
 * and lastFeedId are plain public fields managed by callers; only the slip counters are updated
 * here. Several loaders also flush the log cache service when a request took over 300 ms.
 */
package com.talvetra.vchat.feed.viewmodel

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.feed.FeedInfo
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.feed.model.data.response.FeedCrackResponse
import com.talvetra.vchat.feed.model.data.response.FeedFollowOnlineAndListResponse
import com.talvetra.vchat.feed.model.data.response.FeedListResponse
import com.talvetra.vchat.feed.model.repository.FeedRepository
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.satistics.log.FeedCityLogger

class FeedListViewModel(application: Application) : BaseViewModel<FeedRepository>(application) {
    var autoRefresh: Boolean = true
    var pageIndex: Int = 0
    /**
     * Builds a new FeedRepository for this view model; getRepository casts the base class's model
     * back to this type.
     */
    override fun createModel(): FeedRepository {
        return FeedRepository()
    }

    /**
     * The cast expects model to be the FeedRepository built in createModel; any other type would
     * throw ClassCastException here.
     */
    private fun getRepository(vm: FeedListViewModel): FeedRepository {
        return vm.model as FeedRepository
    }

    var lastFeedId: String? = null
    var traceId: String? = null
    var messageFrom: String? = null
    var city: String? = null
    var hasMore = false
    var needRefresh = false
    var loadingMore = false
    var zoneId: String? = null
    /*
       Crack
   */
    @get:JvmName("crackLiveDataLazy") private val crackLiveData: MutableLiveData<VchatResponse<FeedCrackResponse>> by lazy {
        MutableLiveData<VchatResponse<FeedCrackResponse>>()
    }

    /**
     * Returns the private lazily created crack LiveData. The JvmName on the property getter keeps
     * it from clashing with this method's JVM signature, since both would otherwise be named
     * getCrackLiveData.
     */
    fun getCrackLiveData(): MutableLiveData<VchatResponse<FeedCrackResponse>> {
        return crackLiveData
    }

    var currentFeed: FeedInfo? = null
    var currentPosition: Int = 0

    /**
     * Returns without a request when feedid is null or empty, because TextUtils.isEmpty treats
     * both as empty. No error callback is passed, so a failed crack posts nothing to
     * crackLiveData.
     */
    fun feedCrack(
        feedid: String?, traceid: String?, messageFrom: String?,
        feedInfo: FeedInfo?, position: Int
    ) {
        if (TextUtils.isEmpty(feedid)) {
            return
        }
        try {
            launchOnlyresult({
                getRepository(this@FeedListViewModel).crackFeed(feedid, traceid, messageFrom)
            }, {
                // The feed and its position are stored before postValue, so an observer handling
                // this response reads the currentFeed and currentPosition that belong to it.
                currentFeed = feedInfo
                currentPosition = position
                crackLiveData.postValue(it)
            })
        } catch (e: Exception) {
            // This catch only sees exceptions that escape the launchOnlyresult call itself; it
            // logs them and the request is dropped.
            VLog.error(e.toString())
        }
    }
    /*
        Feed List 相关
    */
    @get:JvmName("feedListLiveDataLazy") private val feedListLiveData: MutableLiveData<VchatResponse<FeedListResponse>> by lazy {
        MutableLiveData<VchatResponse<FeedListResponse>>()
    }

    var loading: Boolean = false
    fun feedRecommendList(index: Int, count: String?, feedid: String?) {
        // Start time shared by both callbacks to measure elapsed time. Example: start at 1000 and
        // a response at 1450 gives 450 > 300, so the log cache is flushed; a response at 1250
        // gives 250 and nothing is flushed.
        var time = System.currentTimeMillis()
        try {
            launchOnlyresult({
                getRepository(this@FeedListViewModel).getFeedListByLocation(
                    index,
                    count,
                    feedid
                )
            }, {
                feedListLiveData.postValue(it)
                if (System.currentTimeMillis() - time > 300) {
                    // The service may be absent, and the safe call then skips the flush.
                    val service = ServiceManager.vchatLogCacheDataHelperService
                    service?.flushCache()
                }
            }, {
                // A failed first page posts null so observers see an emptied list; a failed later
                // page posts nothing and the previous value stays.
                if (index == 0) {
                    feedListLiveData.postValue(null)
                }
                if (System.currentTimeMillis() - time > 300) {
                    val service = ServiceManager.vchatLogCacheDataHelperService
                    service?.flushCache()
                }
            })
        } catch (e: Exception) {
            VLog.error(e.toString())
            loading = false
        }
    }

    /**
     * Same pattern as feedRecommendList, but count is an Int and city goes to getFeedListByIndex.
     */
    fun feedSameCityList(index: Int, count: Int, city: String?) {
        var time = System.currentTimeMillis()
        try {
            launchOnlyresult({
                getRepository(this@FeedListViewModel).getFeedListByIndex(
                    index,
                    count,
                    city
                )
            }, {
                feedListLiveData.postValue(it)
                if (System.currentTimeMillis() - time > 300) {
                    val service = ServiceManager.vchatLogCacheDataHelperService
                    service?.flushCache()
                }
            }, {
                if (index == 0) {
                    feedListLiveData.postValue(null)
                }
                if (System.currentTimeMillis() - time > 300) {
                    val service = ServiceManager.vchatLogCacheDataHelperService
                    service?.flushCache()
                }
            })
        } catch (e: Exception) {
            VLog.error(e.toString())
            loading = false
        }
    }

    /**
     * Same paging, null-on-first-page and 300 ms flush rules as feedRecommendList, routed to
     * getFeedListByGender.
     */
    fun feedVoiceList(index: Int, count: String?, feedid: String?) {
        var time = System.currentTimeMillis()
        try {
            launchOnlyresult({
                getRepository(this@FeedListViewModel).getFeedListByGender(
                    index,
                    count,
                    feedid
                )
            }, {
                feedListLiveData.postValue(it)
                if (System.currentTimeMillis() - time > 300) {
                    val service = ServiceManager.vchatLogCacheDataHelperService
                    service?.flushCache()
                }
            }, {
                if (index == 0) {
                    feedListLiveData.postValue(null)
                }
                if (System.currentTimeMillis() - time > 300) {
                    val service = ServiceManager.vchatLogCacheDataHelperService
                    service?.flushCache()
                }
            })
        } catch (e: Exception) {
            VLog.error(e.toString())
            loading = false
        }
    }

    /**
     * Completion time of the last successful first-page video load; 0 means none yet, which turns
     * off the reuse check in feedVideoList.
     */
    var lastRequestTime: Long = 0

    fun feedVideoList(index: Int, count: Int, feedid: String?, type: String?) {
        val time = System.currentTimeMillis()
        VLog.debug("Video", "时差：" + (time - lastRequestTime))
        // 首页两秒内重复请求时直接复用已有数据
        if (index == 0 && lastRequestTime > 0 && time - lastRequestTime < 2000) {
            // Reposting the current value re-notifies observers without a network call. Example:
            // last success at 10000, a new index-0 call at 11500 gives 1500 < 2000, so it reposts;
            // a call at 12500 sends a new request.
            feedListLiveData.postValue(feedListLiveData.value)
            return
        }
        try {
            launchOnlyresult({
                getRepository(this@FeedListViewModel).getFeedListWithTag(
                    index,
                    count,
                    feedid,
                    type
                )
            }, {
                feedListLiveData.postValue(it)
                // time2 is taken after posting and becomes lastRequestTime, so the two-second
                // window counts from the end of the last successful first-page load, not from its
                // start.
                val time2 = System.currentTimeMillis()
                if (time2 - time > 300) {
                    val service = ServiceManager.vchatLogCacheDataHelperService
                    service?.flushCache()
                }
                if (index == 0) {
                    lastRequestTime = time2
                }
            }, {
                if (index == 0) {
                    feedListLiveData.postValue(null)
                }
                if (System.currentTimeMillis() - time > 300) {
                    val service = ServiceManager.vchatLogCacheDataHelperService
                    service?.flushCache()
                }
            })
        } catch (e: Exception) {
            VLog.error(e.toString())
            loading = false
        }
    }

    /**
     * Unlike the loaders above, this one passes a false flag ahead of the named error callback;
     * otherwise it follows the same first-page null and 300 ms flush rules.
     */
    fun feedRelevantList(index: Int, count: String?, feedid: String?) {
        var time = System.currentTimeMillis()
        try {
            launchOnlyresult({
                getRepository(this@FeedListViewModel).getFeedListByDistrict(
                    index,
                    count,
                    feedid
                )
            }, {
                feedListLiveData.postValue(it)
                if (System.currentTimeMillis() - time > 300) {
                    val service = ServiceManager.vchatLogCacheDataHelperService
                    service?.flushCache()
                }
            }, false, error = {
                if (index == 0) {
                    feedListLiveData.postValue(null)
                }
                if (System.currentTimeMillis() - time > 300) {
                    val service = ServiceManager.vchatLogCacheDataHelperService
                    service?.flushCache()
                }
            })
        } catch (e: Exception) {
            VLog.error(e.toString())
            loading = false
        }
    }

    /**
     * Logs a refresh event on every call, before the request and whatever the index. Its error
     * callback posts null for any page, not just index 0, and there is no flush timing.
     */
    fun feedNewsList(index: Int, count: Int, feedid: String?) {
        FeedCityLogger.INSTANCE.logFeedThemeNewRefresh()
        try {
            launchOnlyresult({
                getRepository(this@FeedListViewModel).getFeedListPaged(
                    index,
                    count,
                    feedid
                )
            }, {
                feedListLiveData.postValue(it)
            }, false, error = {
                feedListLiveData.postValue(null)
            })
        } catch (e: Exception) {
            VLog.error(e.toString())
            loading = false
        }
    }

    /**
     * Like feedNewsList without the event log: any failure posts null whatever the index.
     */
    fun feedTimeLineList(index: Int, count: Int, feedid: String?) {
        try {
            launchOnlyresult({
                getRepository(this@FeedListViewModel).getFeedListFromCache(
                    index,
                    count,
                    feedid
                )
            }, {
                feedListLiveData.postValue(it)
            }, false, error = {
                feedListLiveData.postValue(null)
            })
        } catch (e: Exception) {
            VLog.error(e.toString())
            loading = false
        }
    }

    /**
     * The label id is passed first. A failure posts null only for the first page, and there is no
     * cache flush timing.
     */
    fun feedLabelList(labelid: String?, index: Int, count: String?, feedid: String?) {
        try {
            launchOnlyresult({
                getRepository(this@FeedListViewModel).getFeedList(
                    labelid,
                    index,
                    count,
                    feedid
                )
            }, {
                feedListLiveData.postValue(it)
            }, false, error = {
                if (index == 0) {
                    feedListLiveData.postValue(null)
                }
            })
        } catch (e: Exception) {
            VLog.error(e.toString())
            loading = false
        }
    }

    /**
     * The zoneId parameter, not the field of the same name, goes to getFeedListBySort; this method
     * does not read the field.
     */
    fun feedListZone(index: Int, count: String?, zoneId: String?, feedid: String?) {
        try {
            launchOnlyresult({
                getRepository(this@FeedListViewModel).getFeedListBySort(
                    index,
                    count,
                    zoneId,
                    feedid
                )
            }, {
                feedListLiveData.postValue(it)
            }, false, error = {
                if (index == 0) {
                    feedListLiveData.postValue(null)
                }
            })
        } catch (e: Exception) {
            VLog.error(e.toString())
            loading = false
        }
    }

    /*
        关注在线用户数据获取
     */
    @get:JvmName("followOnlineLiveDataLazy") private val followOnlineLiveData: MutableLiveData<FeedFollowOnlineAndListResponse> by lazy {
        MutableLiveData<FeedFollowOnlineAndListResponse>()
    }

    fun getFollowOnlineLiveData(): MutableLiveData<FeedFollowOnlineAndListResponse> {
        return followOnlineLiveData
    }

    /**
     * Routes through feedFollowOnlineAndList with this view model instead of calling the
     * repository here, and passes true as the flag. Observers get only the data part of a success,
     * or null on error.
     */
    fun loadFollowOnlineList(index: Int, city: String?, messageFrom: String?) {
        try {
            launchOnlyresult({
                feedFollowOnlineAndList(
                    index,
                    this@FeedListViewModel,
                    city,
                    messageFrom
                )
            }, {
                followOnlineLiveData.postValue(it.data)
            }, true, error = {
                followOnlineLiveData.postValue(null)
            })
        } catch (e: Exception) {
            VLog.error(e.toString())
        }
    }

    /**
     * The only public access to the list LiveData that every list loader except feedSlipList
     * writes to.
     */
    fun getFeedListLiveData(): MutableLiveData<VchatResponse<FeedListResponse>> {
        return feedListLiveData
    }

    /*
       滑动加载数据
    */
    @get:JvmName("slipLiveDataLazy") private val slipLiveData: MutableLiveData<FeedListResponse> by lazy {
        MutableLiveData<FeedListResponse>()
    }

    fun getSlipLiveData(): MutableLiveData<FeedListResponse> {
        return slipLiveData
    }

    /**
     * slipLoadedCount is only ever increased in this class; nothing here resets it. slipRemain
     * holds the remain value from the latest successful slip page.
     */
    var slipLoadedCount: Int = 0
    var slipRemain: Int = 0
    var slipLoading: Boolean = false

    fun feedSlipList(index: Int, count: String?, type: String?) {
        try {
            // Set before launching and cleared in both callbacks, so it stays true while a slip
            // request is outstanding.
            slipLoading = true
            launchOnlyresult({
                getRepository(this@FeedListViewModel).getFeedListByRegion(
                    index,
                    count,
                    type
                )
            }, {
                // Example: two pages returning count 20 and then 15 leave slipLoadedCount at 35,
                // with slipRemain taken from the second page.
                slipLoading = false
                slipRemain = it.data.remain
                slipLoadedCount += it.data.count
                slipLiveData.postValue(it.data)
            }, false, error = {
                slipLoading = false
                slipLiveData.postValue(null)
                if (!TextUtils.isEmpty(it.errMsg)) {
                    // A toast is shown only when the error carries a non-empty message; a null or
                    // empty errMsg stays silent, and observers still receive null.
                    ToastUtil.show(it.errMsg)
                }
            })
        } catch (e: Exception) {
            VLog.error(e.toString())
        }
    }
}
