/*
 * Polls two RoomTabbarApi endpoints on the DeviceInfo handler and republishes the results as
 * HomeTabInfoEvent through EventBusUtil. start launches both loops. The sub-tab loop reschedules
 * itself by a server-supplied interval saved in VchatCloundConfig. The bubble loop repeats every
 * bubbleInterval and filters results against shownIds. Icons are preloaded with Glide before each
 * event is posted, and both loops stop once the user is not logged in.
 */
package com.talvetra.vchat.activity.home

import android.text.TextUtils
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.HomeSubTabBean
import com.talvetra.vchat.bb.common.entity.HomeTabInfoEntity
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.eventcenter.event.HomeTabInfoEvent
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.module_room.api.service.RoomTabbarApi
import com.meldatra.login.api.AccountHelper
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object HomeTabBubbleManager {
    
    private val bubbleService: RoomTabbarApi by lazy { ServiceLocator.instance.createDefaultService(RoomTabbarApi::class.java) }
    private val tabService: RoomTabbarApi by lazy { ServiceLocator.instance.createDefaultService(RoomTabbarApi::class.java) }

    private var lastRequestTime: Long = 0
    /**
     * Delay in milliseconds for the bubble loop and for sub-tab retries after an error. It is read
     * once, defaults to 10 * 60 * 1000 = 600000 ms, and becomes 0 if the stored value is not a
     * Long.
     */
    private val bubbleInterval by lazy { 
        (PreferenceCache.getInstance().get("request_home_tab_bubble_time", 10 * 60 * 1000L) as? Long) ?: 0L 
    }

    /**
     * Ids already shown. setShownIds replaces the contents, and null or empty input just clears
     * the list.
     */
    private val shownIds = ArrayList<String>()
    fun setShownIds(ids: List<String>?) {
        shownIds.clear()
        if (!ids.isNullOrEmpty()) shownIds.addAll(ids)
    }

    private val checkRunnable = Runnable { fetchSubTabs() }
    private val showBubbleRunnable by lazy { Runnable { fetchTabInfo() } }

    /**
     * The bubble request runs after 1000 ms and the sub-tab check runs at once; each loop then
     * reschedules itself independently.
     */
    fun start() {
        DeviceInfo.getHandler().postDelayed({ fetchTabInfo() }, 1000L)
        fetchSubTabs()
    }

    private fun fetchSubTabs() {
        if (!VchatCloundConfig.isTabRequestDue) {
            // 还没到请求时间，计算剩余时间后重新调度
            DeviceInfo.getHandler().removeCallbacks(checkRunnable)
            val remaining = VchatCloundConfig.tabRequestRemaining
            DeviceInfo.getHandler().postDelayed(checkRunnable, remaining)
            return
        }
        // Logged-out users return here without rescheduling, so polling stops until fetchSubTabs
        // is called again.
        if (!AccountHelper.isLogin()) return
        bubbleService.bottomBarConfig
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SubTabObserver())
    }

    private fun fetchTabInfo() {
        if (!AccountHelper.isLogin()) return
        lastRequestTime = System.currentTimeMillis()
        tabService.bubble
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(TabInfoObserver())
    }
    
    private fun scheduleBubble() {
        // Removing the callback first keeps at most one bubble request pending, so repeated
        // results do not stack timers.
        DeviceInfo.getHandler().removeCallbacks(showBubbleRunnable)
        DeviceInfo.getHandler().postDelayed(showBubbleRunnable, bubbleInterval)
    }

    private fun showTabInfo(entity: HomeTabInfoEntity?) {
        if (entity == null) return
        // A null ids list drops the entity. An empty list is also dropped, because all() is true
        // for empty input.
        val ids = entity.ids ?: return
        // Only show when at least one id has not been shown yet
        if (ids.all { shownIds.contains(it) }) return
        if (!TextUtils.isEmpty(entity.icon)) {
            GlideManagers.getRequestManager(DeviceInfo.getAppContext2())
                .load(entity.icon)
                .preload(DeviceInfo.dpToPx(40f), DeviceInfo.dpToPx(40f))
        }
        EventBusUtil.postEvent(HomeTabInfoEvent(mutableListOf(entity)))
    }

    private class SubTabObserver : Observer<Any> {
        override fun onSubscribe(d: Disposable) {}

        override fun onNext(data: Any) {
            val response = data as VchatResponse<HomeSubTabBean>
            // A null payload returns before the next check is posted, so polling stops here.
            val bean = response.data ?: return
            val list = bean.getMutableList()

            // intervalTime is multiplied by 1000, so 300 becomes 300000 ms. That value is saved
            // with the current time in VchatCloundConfig, which fetchSubTabs consults before
            // requesting.
            val interval = bean.intervalTime * 1000L
            VchatCloundConfig.saveTabRequestTimes(interval, System.currentTimeMillis())

            // The post happens before the empty-list return, so an empty list still keeps the loop
            // running.
            DeviceInfo.getHandler().postDelayed(checkRunnable, interval)

            if (list.isNullOrEmpty()) return
            for (tab in list) {
                if (!TextUtils.isEmpty(tab.icon)) {
                    GlideManagers.getRequestManager(DeviceInfo.getAppContext2())
                        .load(tab.icon)
                        .preload(DeviceInfo.dpToPx(35f), DeviceInfo.dpToPx(35f))
                }
            }

            EventBusUtil.postEvent(HomeTabInfoEvent(list))
        }

        override fun onError(e: Throwable) {
            DeviceInfo.getHandler().removeCallbacks(checkRunnable)
            // On failure the retry uses bubbleInterval instead of the server interval.
            DeviceInfo.getHandler().postDelayed(checkRunnable, bubbleInterval)
        }
        override fun onComplete() {}
    }

    private class TabInfoObserver : Observer<Any> {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(data: Any) {
            val response = data as VchatResponse<HomeTabInfoEntity>
            val entity = response.data
            entity?.setType("room")
            showTabInfo(entity)
            // Rescheduling happens whether or not showTabInfo posted anything, and onError does
            // the same.
            scheduleBubble()
        }

        override fun onError(e: Throwable) {
            scheduleBubble()
        }

        override fun onComplete() {}
    }
}
