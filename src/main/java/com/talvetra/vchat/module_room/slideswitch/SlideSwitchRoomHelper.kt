package com.talvetra.vchat.module_room.slideswitch

import android.text.TextUtils
import android.util.LruCache
import androidx.fragment.app.DialogFragment
import com.talvetra.vchat.app.common.PkGameTabs
import com.talvetra.vchat.app.common.event.StringListEvent
import com.talvetra.vchat.biz.common.route.SchemeParams
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.RoomRecommendBean
import com.talvetra.vchat.bb.common.entity.RoomResourceBean
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.R
import com.talvetra.vchat.module_room.activity.RoomActivity
import com.talvetra.vchat.module_room.api.response.SlideSwitchRoomResponse
import com.talvetra.vchat.module_room.api.service.RoomApi
import com.talvetra.vchat.module_room.eventcenter.event.BooleanFlagEvent
import com.talvetra.vchat.module_room.inroompk.data.GroupPKWidgetHelper
import com.talvetra.vchat.module_room.inroompk.data.OneVsOnePkManager
import com.talvetra.vchat.module_room.widget.RoomRootDragLayout
import com.talvetra.vchat.roomlink.RoomLanriTiaHelper
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse
import com.talvetra.vchat.room.api.RoomServiceRouter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.LinkedList

class SlideSwitchRoomHelper(
    private var activity: RoomActivity? = null
) {

    companion object {
        private var firstPage = true
        private var failCount = 0
        private var slideLocked = false

        private val topRoomList = LinkedList<SlideSwitchRoomResponse>()
        private val bottomRoomList = LinkedList<SlideSwitchRoomResponse>()
        private val roomCache = LruCache<String, SlideSwitchChangeData>(5)

        @JvmStatic
        fun isSlideLocked() = slideLocked

        fun setFirstPage(page: Boolean) {
            firstPage = page
        }

        fun setFailCount(count: Int) {
            failCount = count
        }

        fun setSlideLocked(locked: Boolean) {
            slideLocked = locked
        }

        @JvmStatic
        fun reset() {
            setFirstPage(true)
            setFailCount(0)
        }

        @JvmStatic
        fun clearRoomLists() {
            bottomRoomList.clear()
            topRoomList.clear()
        }

        fun addRoomsFromResource(rooms: List<RoomRecommendBean>?, currentResource: RoomResourceBean?) {
            val safeRooms = rooms?.filterNotNull() ?: arrayListOf()
            refreshRoomList(safeRooms, currentResource)
        }

        @JvmStatic
        fun addRecommendRooms(recommendList: List<RoomRecommendBean>?, currentRoom: RoomRecommendBean?) {
            refreshRoomList(recommendList, currentRoom?.resource as? RoomResourceBean)
        }

        fun refreshRoomList(recommendList: List<RoomRecommendBean>?, currentResource: RoomResourceBean?) {
            // Both lists are always cleared first, so an empty list or a missing current resource
            // leaves nothing to slide to.
            clearRoomLists()
            if (recommendList.isNullOrEmpty() || currentResource == null) {
                return
            }

            setSlideLocked(true)
            var seenCurrent = false
            for (item in recommendList) {
                if (seenCurrent) {
                    appendRecommendRoom(bottomRoomList, item, false)
                    continue
                }
                // Matching uses equals on the resource. Rooms before the current one go to the top
                // list, head first, so the nearest earlier room ends up at the head; rooms after
                // it are appended to the bottom list in order. If the current resource is never
                // matched, every room lands in the top list.
                if (item.resource == currentResource) {
                    seenCurrent = true
                } else {
                    appendRecommendRoom(topRoomList, item, true)
                }
            }
        }

        private fun appendRecommendRoom(target: LinkedList<SlideSwitchRoomResponse>, item: RoomRecommendBean, placeFirst: Boolean) {
            if (item.resource !is RoomResourceBean) {
                return
            }

            val resource = item.resource as? RoomResourceBean
            // Entries whose resource carries a non-empty channel are skipped, as are entries whose
            // goto action has no join room id.
            if (!TextUtils.isEmpty(resource?.channel)) {
                return
            }

            val gotoAction = (item.resource as? RoomResourceBean)?.gotoAction
            val roomId = SchemeParams.getJoinRoomId(gotoAction)
            if (TextUtils.isEmpty(roomId)) {
                return
            }

            val gotoWithParams = SchemeParams.putParams(
                gotoAction,
                hashMapOf("slideSwitchRoom" to "1", "forceJoinNoAsk" to "1")
            )

            if (placeFirst) {
                target.addFirst(SlideSwitchRoomResponse(gotoWithParams, roomId))
            } else {
                target.addLast(SlideSwitchRoomResponse(gotoWithParams, roomId))
            }
        }
    }

    private var observer: DelegatingObserver<VchatResponse<SlideSwitchRoomResponse>>? = null
    // 顶层容器，负责收集滑屏手势并驱动房间切换。
    private val dragLayout by lazy {
        activity?.findViewById<RoomRootDragLayout?>(R.id.fl_room_root)
    }
    private val api: RoomApi by lazy {
        ServiceLocator.instance.createDefaultService(RoomApi::class.java)
    }
    // 监听拖拽状态，根据方向触发切房。
    val dragListener by lazy {
        object : RoomRootDragLayout.RoomRootDragStateCallback {
            override fun onDragSettled(toTop: Boolean) {
                slide(true, toTop)
            }

            override fun onDragFinishedDown() {
                slide(false, false)
            }

            override fun onDragStarted() {
                activity?.supportFragmentManager?.fragments?.forEach { fragment ->
                    runCatching {
                        if (fragment is DialogFragment) {
                            fragment.dismissAllowingStateLoss()
                        }
                    }
                }
            }

            override fun onDragEnded() {
                activity?.supportFragmentManager?.fragments?.forEach { fragment ->
                    runCatching {
                        if (fragment is DialogFragment) {
                            fragment.dismissAllowingStateLoss()
                        }
                    }
                }
            }
        }
    }

    private val switchObserver by lazy {
        SlideSwitchObserver(this, false)
    }

    private fun hasBottomRoom(): Boolean {
        // Drops entries marked bad from the head of the bottom list, so a failed room is never
        // offered again; returns false once the list is empty.
        while (bottomRoomList.isNotEmpty()) {
            if (!bottomRoomList.first.isBadData) {
                return true
            }
            bottomRoomList.removeFirst()
        }
        return false
    }

    private fun hasTopRoom(): Boolean {
        // Index 0 of the top list holds the room now shown, so the previous room is at index 1;
        // bad entries there are removed until a usable one appears or only the current room is
        // left.
        while (topRoomList.size > 1) {
            if (!topRoomList[1].isBadData) {
                return true
            }
            topRoomList.removeAt(1)
        }
        return false
    }

    private fun slide(feedFront: Boolean, up: Boolean) {
        // The layout stays locked until a join result or an error unlocks it, so a second gesture
        // cannot start another switch.
        dragLayout?.setLayoutLocked(true, true)
        if (feedFront) {
            if (hasBottomRoom()) {
                jumpToRoom(bottomRoomList.first, true)
                return
            }
            requestRooms(true)
            return
        }

        if (hasTopRoom()) {
            // Going back takes the previous room out of the top list; jumpToRoom then puts it back
            // at the head as the new current room.
            jumpToRoom(topRoomList.removeAt(1), false)
            return
        }
        requestRooms(false)
    }

    private fun requestRooms(forward: Boolean) {
        // Only one request is live at a time. Disposing also detaches the delegate, so a late
        // result from the old request never reaches switchObserver.
        observer?.disposeSafely()
        observer = DelegatingObserver(switchObserver)
        val firstPageValue = if (firstPage) "true" else "false"
        // The shared observer is told the direction just before each request, because it is
        // created once and reused.
        switchObserver.setSlideUp(forward)

        api.slideSwitchRoom(
            firstPageValue,
            RoomStateManager.getInstance().roomId,
            RoomStateManager.getInstance().joinSource
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer!!)
    }

    private fun jumpToRoom(response: SlideSwitchRoomResponse, forward: Boolean) {
        releaseJoinState()
        runCatching {
            // The timestamp is the key that links this jump to the join result. It is sent as the
            // uniqueTime parameter and looked up again in onJoinRoomResult. Two jumps in the same
            // millisecond would share a key.
            val uniqueTime = System.currentTimeMillis().toString()
            roomCache.put(uniqueTime, SlideSwitchChangeData(response, forward))

            // Going forward, the target leaves the bottom list and becomes the new head of the top
            // list. Going back, the old current room moves to the head of the bottom list, so
            // sliding forward again returns to it.
            if (forward) {
                if (bottomRoomList.isNotEmpty()) {
                    bottomRoomList.removeFirst()
                }
                topRoomList.addFirst(response)
            } else {
                if (topRoomList.isNotEmpty()) {
                    bottomRoomList.addFirst(topRoomList.removeFirst())
                }
                topRoomList.addFirst(response)
            }

            val gotoAction = SchemeParams.putParams(
                response.goTo,
                hashMapOf(
                    "slideSwitchRoom" to "1",
                    "forceJoinNoAsk" to "1",
                    "uniqueTime" to uniqueTime
                )
            )
            // With no activity, the application context is used for navigation.
            ServiceManager.gotoHelperService?.gotoPage(activity ?: AppEnvironment.context, gotoAction)
            activity?.hideTaskCountDownBanner()
        }.onFailure {
            showError(null)
        }
    }

    private fun releaseJoinState() {
        GroupPKWidgetHelper.reset()
        OneVsOnePkManager.reset()
        RoomLanriTiaHelper.getInstance().setChannelSwitching(true)
        runCatching {
            RoomServiceRouter.setRoomDataEnabled(true)
        }
        RoomLanriTiaHelper.getInstance().setChannelSwitching(false)
    }

    private fun showError(message: String?) {
        showNoMoreRooms(message)
    }

    fun prepareJoinNowRoom(forceErrorState: Boolean) {
        if (forceErrorState) {
            return
        }

        val currentRoomId = RoomStateManager.getInstance().roomId ?: ""
        var joinGoto: String
        // This builds a join goto for the current room with slideSwitchRoom and forceJoinNoAsk
        // set. It is placed at the head of the top list, the slot that holds the room now shown.
        // If the room id is null it is left empty.
        joinGoto = "{\"m\":{\"t\":\"立即加入\",\"a\":\"goto_join_room\"," +
                "\"prm\":\"{\\\"source\\\":\\\"slide_recommend\\\",\\\"forceJoinNoAsk\\\":\\\"1\\\",\\\"type\\\":1,\\\"roomid\\\":\\\"" +
                currentRoomId +"\\\",\\\"slideSwitchRoom\\\":\\\"1\\\"}\"," +
                "\"a_id\":\"\",\"gio\":\"\"},\"cb_prm\":\"{}\",\"cb_path\":\"\",\"cb_url\":\"\"}"
        topRoomList.addFirst(
            SlideSwitchRoomResponse(
                joinGoto, currentRoomId
            )
        )
        // This unlocks sliding and restarts paging and the failure count for the new session.
        slideLocked = false
        firstPage = true
        failCount = 0
    }

    fun resetDragLayout() {
        dragLayout?.startGuideAnimation()
    }

    fun onJoinRoomResult(response: VchatResponse<CreatAndJoinRoomResponse>?, prmToMap: Map<String, String>, errorMessage: String?) {
        val uniqueTime = prmToMap["uniqueTime"]
        // The cache entry is removed on both success and failure. On failure its response is
        // flagged bad so hasBottomRoom and hasTopRoom skip it. If the entry was evicted from the
        // cache of five, nothing is flagged.
        val cachedData = roomCache.remove(uniqueTime)
        if (response == null || !response.isOk || response.data == null) {
            val badResponse = cachedData?.response
            badResponse?.isBadData = true
            // -10000 stands in for the error code when there is no response at all.
            onJoinRoomError(response?.ec ?: -10000, response?.em ?: errorMessage)
            return
        }

        failCount = 0
        EventBusUtil.postEvent(BooleanFlagEvent(false))
        activity?.firstEnter = true
        releaseJoinState()

        CreatAndJoinRoomResponse.mInstance = response.data
        CreatAndJoinRoomResponse.mInstance?.source = prmToMap["source"]
        CreatAndJoinRoomResponse.mInstance?.sameCity = prmToMap["sameCity"]

        val showGiftPanel = prmToMap["showGiftPanel"]
        // An absent showGiftPanel leaves the previous value untouched. An empty or non-numeric
        // value becomes 0.
        if (showGiftPanel != null) {
            if (!TextUtils.isEmpty(showGiftPanel)) {
                CreatAndJoinRoomResponse.mInstance?.showGiftPanel = showGiftPanel.toIntOrNull() ?: 0
            } else {
                CreatAndJoinRoomResponse.mInstance?.showGiftPanel = 0
            }
        }

        val roomStateManager = RoomStateManager.getInstance()
        roomStateManager.updateRoomResponse(CreatAndJoinRoomResponse.mInstance)

        // The previous title is kept only when saveLastJoinRoomGoto is "1". In every case the
        // cached room name becomes the last title and is then cleared.
        if (prmToMap["saveLastJoinRoomGoto"] == "1") {
            roomStateManager.previousTitle = roomStateManager.lastTitle
        } else {
            roomStateManager.previousTitle = null
        }

        roomStateManager.lastTitle = roomStateManager.roomNameCache
        roomStateManager.roomNameCache = null

        val bundle = SchemeParams.toBundle(prmToMap)
        activity?.intent?.putExtras(bundle)
        activity?.initRoomPage(true, bundle)
        EventBusUtil.postEvent(StringListEvent(PkGameTabs.INSTANCE.getPkGameTabsWithConfession()))
        // This unlocks the layout locked in slide() once the new room page has been set up.
        dragLayout?.setLayoutLocked(false, true)
        dragLayout?.requestLayout()
    }

    /**
     * This forwards every callback to a delegate that can be swapped or cleared. It also keeps the
     * Disposable so the request can be cancelled.
     */
    class DelegatingObserver<T : Any>(
        private var delegate: Observer<T>?
    ) : Observer<T> {

        private var disposable: Disposable? = null

        fun setDelegate(delegate: Observer<T>?) {
            this.delegate = delegate
        }

        override fun onSubscribe(d: Disposable) {
            disposable = d
            delegate?.onSubscribe(d)
        }

        override fun onNext(t: T) {
            delegate?.onNext(t)
        }

        override fun onError(e: Throwable) {
            delegate?.onError(e)
        }

        override fun onComplete() {
            delegate?.onComplete()
        }

        fun disposeSafely() {
            runCatching {
                setDelegate(null)
                disposable?.dispose()
            }
        }
    }

    class SlideSwitchObserver(
        owner: SlideSwitchRoomHelper?,
        slideUp: Boolean
    ) : Observer<VchatResponse<SlideSwitchRoomResponse>> {

        private var owner = owner
        private var slideUp = slideUp

        fun setSlideUp(slideUp: Boolean) {
            this.slideUp = slideUp
        }

        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(t: VchatResponse<SlideSwitchRoomResponse>) {
            handleResponse(t)
        }

        fun handleResponse(response: VchatResponse<SlideSwitchRoomResponse>) {
            // A response that is OK but has no data or an empty goTo shows the default "no more
            // rooms" text; a response that is not OK shows the server message.
            if (!response.isOk || response.data == null || TextUtils.isEmpty(response.data?.goTo)) {
                owner?.showError(if (response.isOk) null else response.em)
                return
            }
            // After the first successful page, later requests send firstPage as "false" until
            // reset() or prepareJoinNowRoom restores it.
            setFirstPage(false)
            owner?.jumpToRoom(response.data, slideUp)
        }

        override fun onError(e: Throwable) {
            owner?.showError(null)
        }

        override fun onComplete() {
        }
    }

    /**
     * This pairs a slide target with its direction. It is stored in roomCache until the join
     * result arrives.
     */
    class SlideSwitchChangeData(
        val response: SlideSwitchRoomResponse,
        val slideUp: Boolean
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SlideSwitchChangeData) return false
            if (response != other.response) return false
            if (slideUp != other.slideUp) return false
            return true
        }

        override fun hashCode(): Int {
            var result = response.hashCode()
            result = 31 * result + if (slideUp) 1 else 0
            return result
        }

        override fun toString(): String {
            return "SlideSwitchRoomChangingData(response=$response, isSlideUp=$slideUp)"
        }
    }

    private fun onJoinRoomError(errorCode: Int, errorMessage: String?) {
        EventBusUtil.postEvent(BooleanFlagEvent(false))
        RoomStateManager.getInstance().roomNameCache = null
        // After three consecutive failed joins the room is closed. A successful join resets the
        // count to 0.
        failCount++
        checkTooManyFailures()

        // Private and closed rooms are recognised only by text in the server message. Any other
        // message, or none, falls back to the generic join error.
        if (errorMessage != null && errorMessage.contains("隐私")) {
            dragLayout?.showRoomPrivate()
        } else if (errorMessage != null && errorMessage.contains("已关闭")) {
            dragLayout?.showRoomClosed()
        } else {
            showJoinError(errorMessage)
        }

        VLog.info("SlideSwitchRoomHelper", "errorCode=$errorCode msg=$errorMessage")
    }

    private fun checkTooManyFailures() {
        if (failCount >= 3) {
            activity?.finishRoom()
            ToastUtil.show("多次切换房间失败，请稍后重试")
        }
    }

    private fun showJoinError(errorMessage: String?) {
        dragLayout?.showSlideError(if (TextUtils.isEmpty(errorMessage)) "加入房间失败" else errorMessage.orEmpty())
    }

    private fun showNoMoreRooms(errorMessage: String?) {
        if (!TextUtils.isEmpty(errorMessage)) {
            ToastUtil.show(errorMessage.orEmpty())
        } else {
            ToastUtil.show("没有更多推荐房间了")
        }
        dragLayout?.setLayoutLocked(false, true)
        dragLayout?.requestLayout()
    }
}
