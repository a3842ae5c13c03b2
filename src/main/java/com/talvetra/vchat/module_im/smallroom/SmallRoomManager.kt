/*
 * Runs a voice-match small room through network steps. startMatch creates a room and joinRoom
 * joins one. On the create path, a successful engine FlagEvent then sends a ready request. Each
 * request runs on the io scheduler and reports on the main thread to a private Observer. That
 * observer stores the response, notifies the registered SmallRoomListeners and calls failMatch on
 * the failures it detects. The steps share singleton fields, so inviteId, matchId and sessionId
 * must be set before startMatch or joinRoom. A per-id state map is guarded by the object's class
 * lock.
 */
package com.talvetra.vchat.module_im.smallroom

import android.app.Activity
import android.text.TextUtils
import android.util.ArrayMap
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.app.common.FeatureSwitch
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.MatchUserProfile
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.app.common.event.EventWrapper
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_im.event.IntegerEvent
import com.talvetra.vchat.module_im.service.ImSoulMatchService
import com.talvetra.vchat.module_im.service.ServiceManager
import com.talvetra.vchat.module_im.smallroom.activity.SmallRoomLoadingActivity
import com.talvetra.vchat.module_im.smallroom.link.LinkRoomService
import com.talvetra.vchat.module_im.smallroom.link.impl.RoomApiImpl
import com.talvetra.vchat.roomlink.event.handler.FlagEventHandler
import com.talvetra.vchat.roomlink.event.FlagEvent
import com.talvetra.vchat.roomlink.event.LeaveEvent
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.CreatAndJoinRoomResponse
import com.meldatra.login.api.AccountHelper
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Timer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * des:语音匹配管理类
 */
object SmallRoomManager {

    /**
     * Each dispatch helper calls one of these on every registered listener. Engine ready follows
     * the create response, server ready follows the ready request, and room joined follows the
     * join response.
     */
    interface SmallRoomListener {
        fun onEngineReady(success: Boolean)
        fun onServerReady(success: Boolean)
        fun onRoomJoined(success: Boolean)
    }

    private var startTime: Long = 0
    /**
     * Passed unchanged to the create, ready and join requests; setMatchId stores null as "".
     */
    private var matchId: String = ""

    //匹配的状态
    private var stateMap: ArrayMap<String, Int> = ArrayMap()

    /**
     * startMatch flips this from false to true with compareAndSet, so later calls are ignored. It
     * returns to false on a create response, a create error or stopEngine.
     */
    private val requesting = AtomicBoolean(false)
    private var roomId: String = ""
    /**
     * Built lazily by getRoomApi; reset clears it so the next request uses a new RoomApiImpl.
     */
    private var roomApi: LinkRoomService? = null
    /**
     * Read by initCreatedRoom for the member list and by sendRoomMatchRequest for the room id.
     */
    private var createRoomResponse: CreatAndJoinRoomResponse? = null
    private var joinRoomResponse: CreatAndJoinRoomResponse? = null
    var selfMemberInfo: RoomMemberInfo? = null
        private set
    var inviteId: String? = null
        private set
    /**
     * Starts as "" and setSessionId maps null to "". After a room is set up it is also the key
     * passed to resetCurrentState.
     */
    var sessionId: String? = ""
        private set
    /**
     * Restored to 300 by initCreatedRoom, initJoinedRoom and reset, as retryTimes is to 5.
     */
    private var timeoutSeconds = 300

    private var timer: Timer? = null
    private var retryCount = 0

    private var retryTimes = 5

    private var matchUserProfile: MatchUserProfile? = null

    /**
     * Each is stored by its observer's onSubscribe and nulled by the matching dispose helper.
     * disposeAll releases all three.
     */
    private var createDisposable: Disposable? = null
    private var joinDisposable: Disposable? = null
    private var loadingDisposable: Disposable? = null

    /**
     * Set true only after a successful create response. The engine handler clears it when it sends
     * the ready request, so one create sends at most one ready request.
     */
    private var engineStarted = false

    private val listeners: MutableList<SmallRoomListener> = ArrayList()



    /**
     * The match-service check runs first, so when both conditions hold only its debug toast
     * appears. Toasts show only when the feature switch is on.
     */
    val isBusy: Boolean
        get() {
            //正在语聊中
            val imSoulMatchService: ImSoulMatchService? = ServiceManager.imSoulMatchService
            if (imSoulMatchService != null && imSoulMatchService.isMatching) {
                if (FeatureSwitch.isFeatureEnabled()) {
                    ToastUtil.show("Debug：在语音中不能处理语音匹配事件")
                }
                return true
            }

            //房间中
            val roomJoined: Boolean = RoomStateManager.getInstance().isRoomJoined()
            if (roomJoined) {
                if (FeatureSwitch.isFeatureEnabled()) {
                    ToastUtil.show("Debug：在房间中不能处理语音匹配事件")
                }
                return true
            }

            return false
        }


    /**
     * Blank ids are ignored. This method, setCurrentState and getCurrentState share the
     * class-object lock, so map reads and writes do not interleave.
     */
    fun resetCurrentState(inviteId: String?) {
        VLog.info("smallroomtag resetCurrentSmallRoomState", "inviteid:$inviteId")
        synchronized(SmallRoomManager::class.java) {
            if (!TextFormatUtils.isBlank(inviteId)) {
                stateMap.put(inviteId!!, 0)
            }
        }
    }

    fun setCurrentState(inviteId: String?, state: Int) {
        VLog.info("smallroomtag setCurrentState", "inviteid:$inviteId,state:$state")
        synchronized(SmallRoomManager::class.java) {
            if (!TextFormatUtils.isBlank(inviteId)) {
                stateMap.put(inviteId!!, state)
            }
        }
    }

    /**
     * Returns -1 for a blank or unknown id and otherwise the stored value. For example, after
     * setCurrentState("a", 3) it returns 3, and after resetCurrentState("a") it returns 0.
     */
    fun getCurrentState(inviteId: String?): Int? {
        VLog.info("smallroomtag  getCurrentState", "inviteid:$inviteId")
        synchronized(SmallRoomManager::class.java) {
            return if (TextFormatUtils.isBlank(inviteId) || stateMap[inviteId] == null) -1 else stateMap[inviteId]
        }
    }


    fun setInviteId(inviteId: String?) {
        this.inviteId = inviteId
    }

    fun setSessionId(sessionId: String?) {
        this.sessionId = sessionId ?: ""
    }

    fun setMatchId(matchId: String?) {
        this.matchId = matchId ?: ""
    }

    /**
     * With the flag false, a later successful FlagEvent no longer sends the ready request.
     */
    fun resetEngineState() {
        engineStarted = false
    }

    /**
     * 语音匹配开始，创建房间
     */
    fun startMatch() {
        //防止重复发起创建请求
        if (requesting.compareAndSet(false, true)) {
            //如果在匹配中，则取消匹配
            val imSoulMatchService: ImSoulMatchService? = ServiceManager.imSoulMatchService
            // An ongoing match is cancelled and the small room page is asked to close before the
            // new create request starts.
            if (imSoulMatchService != null && imSoulMatchService.isMatchEnabled) {
                ServiceManager.imSoulMatchService!!.cancelMatch()
                closeSmallRoomPage()
            }

            // Dropping the earlier create subscription keeps its response from reaching
            // CreateRoomObserver after this one starts.
            disposeCreateDisposable()
            showLoadingPage(inviteId, true)
            // inviteId must be set before this call because it is force-unwrapped here.
            getRoomApi().create(matchId, inviteId!!, sessionId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(CreateRoomObserver())
        }
    }

    /**
     * startMatch passes true for isAnchor and joinRoom passes false.
     */
    fun showLoadingPage(inviteId: String?, isAnchor: Boolean) {
        //去到loading页
        SmallRoomLoadingActivity.launch(inviteId, isAnchor)
    }

    /**
     * 调用服务端ready接口
     */
    private fun sendRoomMatchRequest() {

        // A missing response or roomid gives "". The blank check below then returns without a
        // request. For example, a roomid of null leaves roomId "" and nothing is sent.
        roomId = if (createRoomResponse != null && createRoomResponse!!.roomid != null) createRoomResponse!!.roomid ?: "" else ""

        // The ready request needs a room, an invite id and a user id; if any is blank
        // nothing is sent and no listener is told.
        if (TextFormatUtils.isBlank(roomId) ||
                TextFormatUtils.isBlank(inviteId) ||
                TextFormatUtils.isBlank(AccountHelper.getSelfUserId())) {
            return
        }
        // The create response has already been handled, so its subscription is released. The ready
        // subscription is then stored in loadingDisposable by StartMatchObserver.
        disposeCreateDisposable()
        getRoomApi().ready(roomId, matchId, inviteId!!, sessionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(StartMatchObserver())
    }

    /**
     * 加入房间
     */
    fun joinRoom(roomId: String) {
        this.roomId = roomId
        disposeJoinDisposable()

        // The loading page is launched only when the top activity's local class name lacks
        // SmallRoomLoadingActivity. This way a page already open is not opened a second time.
        val activity: Activity? = ActivityTracker.getTopActivity()
        val activityName: String? = activity?.localClassName
        val isLoadingPageOnTop: Boolean = activity != null && activityName != null && activityName.contains("SmallRoomLoadingActivity")
        //当前不在loading页时跳转到loading页
        if (!isLoadingPageOnTop) {
            showLoadingPage(inviteId, false)
        }
        // Uses the roomId stored above; inviteId must already be set because it is
        // force-unwrapped.
        getRoomApi().join(this.roomId, matchId, inviteId!!, sessionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(JoinRoomObserver())
    }

    /**
     * 开启声网引擎
     */
    fun initCreatedRoom() {
        // Without a create response or its member list, no engine setup happens.
        if (createRoomResponse?.members == null) {
            return
        }

        selfMemberInfo = null
        for (info in createRoomResponse!!.members!!) {
            // The current user is matched by comparing member userid with
            // AccountHelper.getSelfUserId(); with no match the room is left unregistered and no event
            // is posted.
            if (info.userid == AccountHelper.getSelfUserId()) {
                selfMemberInfo = info
                break
            }
        }

        if (selfMemberInfo == null) {
            return
        }

        timeoutSeconds = 300
        retryTimes = 5

        // The handler is registered before IntegerEvent(221) is posted. Its FlagEvent later
        // decides whether sendRoomMatchRequest runs.
        EventBusUtil.postEvent(LeaveEvent())
        CreatAndJoinRoomResponse.mInstance = createRoomResponse
        engineEventHandler.register()
        // Resets the entry keyed by the session id, not the invite id.
        resetCurrentState(sessionId)
        EventBusUtil.postEvent(IntegerEvent(221))

        logDebug("调用创建语音匹配接口,初始化声网引擎info=$createRoomResponse")
    }

    /**
     * 进入房间
     */
    fun initJoinedRoom(): Boolean {
        if (joinRoomResponse == null && joinRoomResponse!!.members == null) {
            return false
        }

        // This loop has no break because it also looks for the host, the member whose userid
        // equals inviteId. hostMemberInfo can stay null and is still passed to
        // convertByRoomMemberInfo.
        var hostMemberInfo: RoomMemberInfo? = null
        selfMemberInfo = null
        for (info in joinRoomResponse!!.members!!) {
            if (info.userid == AccountHelper.getSelfUserId()) {
                selfMemberInfo = info
            }
            if (info.userid == inviteId) {
                hostMemberInfo = info
            }
        }

        // On false, JoinRoomObserver clears joinRoomResponse, reports failure and calls failMatch.
        if (selfMemberInfo == null) {
            return false
        }

        matchUserProfile = MatchUserProfile.convertByRoomMemberInfo(hostMemberInfo)
        timeoutSeconds = 300
        retryTimes = 5
        // Unlike the create path, this enables the link service and passes the response to
        // RoomStateManager. It does not register the engine handler, so no ready request follows a
        // join.
        ServiceManager.imRoomLinkService?.setLinkEnabled(true)
        EventBusUtil.postEvent(LeaveEvent())
        CreatAndJoinRoomResponse.mInstance = joinRoomResponse
        RoomStateManager.getInstance().updateRoomResponse(CreatAndJoinRoomResponse.mInstance)

        resetCurrentState(sessionId)

        EventBusUtil.postEvent(IntegerEvent(222))

        logDebug("初始化加入房间的声网引擎 info=$joinRoomResponse")

        return true
    }

    /**
     * 取消声网引擎
     */
    fun stopEngine() {
        // Disposes every pending subscription and frees requesting so startMatch can run again.
        // Ids and responses are kept until reset.
        resetEngineState()
        ServiceManager.imRoomLinkService?.setLinkEnabled(false)
        disposeAll()
        requesting.set(false)
    }

    /**
     * Returns ids, responses, the cached API, counters and listeners to their starting values. The
     * disposables are nulled without being disposed; stopEngine is what disposes them.
     */
    fun reset() {
        inviteId = null

        roomId = ""
        selfMemberInfo = null
        roomApi = null
        createRoomResponse = null
        joinRoomResponse = null
        selfMemberInfo = null
        inviteId = null
        matchUserProfile = null
        timer = null
        retryCount = 0
        timeoutSeconds = 300
        retryTimes = 5
        createDisposable = null
        joinDisposable = null
        loadingDisposable = null
        listeners.clear()

        startTime = 0
        matchId = ""
    }

    /**
     * Disposes only a live subscription, then nulls the field in every case. The two helpers below
     * work the same way.
     */
    private fun disposeCreateDisposable() {
        if (createDisposable != null) {
            if (!createDisposable!!.isDisposed) {
                createDisposable!!.dispose()
            }
        }
        createDisposable = null
    }

    private fun disposeJoinDisposable() {
        if (joinDisposable != null) {
            if (!joinDisposable!!.isDisposed) {
                joinDisposable!!.dispose()
            }
        }
        joinDisposable = null
    }

    private fun disposeLoadingDisposable() {
        if (loadingDisposable != null) {
            if (!loadingDisposable!!.isDisposed) {
                loadingDisposable!!.dispose()
            }
        }
        loadingDisposable = null
    }

    private fun closeSmallRoomPage() {
        // Posts an EventWrapper with the key "close_page" and a null payload on the event bus.
        EventBusUtil.postEvent(EventWrapper("close_page", null))
    }

    private fun dispatchEngineReady(success: Boolean) {
        for (listener in listeners) {
            listener.onEngineReady(success)
        }
    }

    private fun dispatchServerReady(success: Boolean) {
        for (listener in listeners) {
            listener.onServerReady(success)
        }
        logDebug("服务端ready接口返回$success")
    }

    private fun dispatchRoomJoined(success: Boolean) {
        for (listener in listeners) {
            listener.onRoomJoined(success)
        }
    }

    /**
     * Only stops the engine and subscriptions; the stored ids and responses remain.
     */
    private fun failMatch() {
        stopEngine()
        logDebug("匹配失败,销毁房间")
    }

    private fun disposeAll() {
        disposeCreateDisposable()
        disposeLoadingDisposable()
        disposeJoinDisposable()
    }

    /**
     * 创建房间回调
     */
    private class CreateRoomObserver internal constructor() : Observer<Any?> {
        /**
         * requesting is cleared first, so any outcome allows a new startMatch. A response counts
         * as failed when it is not ok, has no data or has a null roomid.
         */
        fun handleCreateResponse(response: VchatResponse<CreatAndJoinRoomResponse>) {
            requesting.set(false)
            if (!response.isOk() || response.getData() == null || response.getData()!!.roomid == null) {
                dispatchEngineReady(false)
                if (FeatureSwitch.isFeatureEnabled()) {
                    ToastUtil.show("Debug:创建房间的roomid参数不合法")
                }
                logDebug("调用创建语音匹配接口,失败,关闭页面,销毁引擎")
                failMatch()
            } else {
                createRoomResponse = response.getData()
                // engineStarted is set before initCreatedRoom registers the handler, so the
                // handler's first successful FlagEvent can send the ready request. Listeners hear
                // success even if initCreatedRoom then finds no self member.
                engineStarted = true
                dispatchEngineReady(true)
                initCreatedRoom()
                logDebug("调用创建语音匹配接口,成功")
            }
        }

        /**
         * Clearing the response makes a later initCreatedRoom call return immediately.
         */
        override fun onError(e: Throwable) {
            requesting.set(false)
            createRoomResponse = null
            dispatchEngineReady(false)

            if (FeatureSwitch.isFeatureEnabled()) {
                ToastUtil.show("Debug:创建房间失败")
            }
            failMatch()
        }

        override fun onComplete() {}

        override fun onSubscribe(d: Disposable) {
            createDisposable = d
        }

        override fun onNext(vchatResponse: Any) {
            handleCreateResponse(vchatResponse as VchatResponse<CreatAndJoinRoomResponse>)
        }
    }

    /**
     * 开始匹配回调
     */
    private class StartMatchObserver internal constructor() : Observer<Any?> {
        /**
         * Kept in loadingDisposable, so disposeLoadingDisposable and disposeAll cancel the ready
         * request.
         */
        override fun onSubscribe(d: Disposable) {
            loadingDisposable = d
        }

        /**
         * An ok response only notifies listeners. Any other response also fails the match.
         */
        fun handleStartMatchResponse(response: VchatResponse<*>) {
            if (response.isOk) {
                dispatchServerReady(true)
            } else {
                dispatchServerReady(false)
                if (FeatureSwitch.isFeatureEnabled()) {
                    ToastUtil.show("Debug:调用创建成功接口失败")
                }
                failMatch()
            }
        }

        override fun onNext(vchatResponse: Any) {
            handleStartMatchResponse(vchatResponse as VchatResponse<*>)
        }

        override fun onError(e: Throwable) {
            dispatchServerReady(false)
            if (FeatureSwitch.isFeatureEnabled()) {
                ToastUtil.show("Debug:调用创建成功接口失败")
            }
            failMatch()
        }

        override fun onComplete() {}
    }

    /**
     * 加入房间回调
     */
    private class JoinRoomObserver internal constructor() : Observer<Any?> {
        override fun onSubscribe(d: Disposable) {
            joinDisposable = d
        }

        /**
         * An ok response with an empty member list still counts as a failure. A response that
         * passes this check can still fail when initJoinedRoom finds no self member.
         */
        fun handleJoinResponse(response: VchatResponse<CreatAndJoinRoomResponse>) {
            if (!response.isOk || response.getData() == null || response.getData()!!.members == null || response.getData()!!.members!!.size <= 0) {
                joinRoomResponse = null
                if (FeatureSwitch.isFeatureEnabled()) {
                    ToastUtil.show("Debug:加入房间失败")
                }
                dispatchRoomJoined(false)
                failMatch()
            } else {
                joinRoomResponse = response.getData()
                if (initJoinedRoom()) {
                    dispatchRoomJoined(true)
                } else {
                    joinRoomResponse = null
                    dispatchRoomJoined(false)
                    failMatch()
                }
            }
        }

        /**
         * Listeners hear false before failMatch disposes the subscriptions. requesting is not
         * changed on this path.
         */
        override fun onError(e: Throwable) {
            createRoomResponse = null
            if (FeatureSwitch.isFeatureEnabled()) {
                ToastUtil.show("Debug:加入房间失败")
            }
            dispatchRoomJoined(false)
            failMatch()
        }

        override fun onComplete() {}

        /**
         * The cast is checked only against VchatResponse; its data type is assumed to be
         * CreatAndJoinRoomResponse.
         */
        override fun onNext(vchatResponse: Any) {
            handleJoinResponse(vchatResponse as VchatResponse<CreatAndJoinRoomResponse>)
        }
    }

    /**
     * Reuses one RoomApiImpl until reset clears it.
     */
    private fun getRoomApi(): LinkRoomService {
        if (roomApi == null) {
            roomApi = RoomApiImpl()
        }
        return roomApi!!
    }

    /**
     * Events are ignored until selfMemberInfo is set. The first event handled unregisters the
     * handler, so each registration in initCreatedRoom handles one FlagEvent. A false flag fails
     * the match and shows a toast whether or not the feature switch is on.
     */
    private val engineEventHandler: FlagEventHandler = object : FlagEventHandler() {
        override fun onEventMainThread(flagEvent: FlagEvent?) {
            if (flagEvent == null || selfMemberInfo == null) {
                return
            }
            unregister()
            if (flagEvent.getFlag()) {
                //入会成功，判断是否调用服务端接口
                logDebug("声网引擎初始化成功,入会成功")
                if (engineStarted) {
                    engineStarted = false
                    sendRoomMatchRequest()
                    logDebug("调用服务端hold on接口")
                }
            } else {
                failMatch()
                ToastUtil.show("通信失败")
            }
        }
    }

    /**
     * Logs at error level under "smallroomtag", only when the feature switch is on and the message
     * is not empty.
     */
    fun logDebug(log: String?) {
        if (FeatureSwitch.isFeatureEnabled() && !TextUtils.isEmpty(log)) {
            VLog.error("smallroomtag", log)
        }
    }

}
