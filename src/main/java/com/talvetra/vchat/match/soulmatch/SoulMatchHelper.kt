/*
 * Runs a one-to-one voice match session as a singleton. It sends the match API requests on the io
 * scheduler and handles replies on the main thread, starts the media pipe from the server's room
 * data, opens SoulMatchActivity, and keeps the call clock and the on-screen tip. There are two
 * paths into a room: beginMatch → SoulMatchCreateObserver → createAndJoinRoom → engine flag event
 * → confirmMatch → hold listeners; and requestSoulMatch → JoinRoomObserver → joinRoomWithResponse
 * → openCallActivity. A java.util.Timer ticks each second to advance callSeconds, recompute the
 * tip state and post the auto profile request to the main handler. All state lives in shared
 * fields of the object, and resetCallState/releaseCall tear down the listener, guard, timer and
 * in-flight subscriptions.
 */
package com.talvetra.vchat.match.soulmatch


import com.talvetra.vchat.match.R
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.FeatureSwitch
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse
import com.talvetra.vchat.bb.common.entity.MatchUserLevel
import com.talvetra.vchat.bb.common.entity.MatchUserProfile
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.app.common.event.EventWrapper
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.PageSourceTracker
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.permission.PermissionCallback
import com.talvetra.vchat.framework.permission.PermissionManager
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.match.event.IndexOption
import com.talvetra.vchat.match.model.response.SoulFeedbackEntity
import com.talvetra.vchat.match.model.response.SoulBehaveCloseResponse
import com.talvetra.vchat.match.model.response.SoulMatchCancelResponse
import com.talvetra.vchat.match.model.response.SoulMatchCreateResponse
import com.talvetra.vchat.match.model.response.SoulMatchHoldonResponse
import com.talvetra.vchat.match.model.response.SoulMatchRejectResponse
import com.talvetra.vchat.match.model.response.SoulMatchResonanceResponse
import com.talvetra.vchat.match.api.SoulMatchApi
import com.talvetra.vchat.match.soulmatch.dialog.SoulCallFromOtherDialog
import com.talvetra.vchat.match.widget.FloatingWindowHelper
import com.talvetra.vchat.roomlink.RoomLanriTiaHelper
import com.talvetra.vchat.roomlink.event.handler.FlagEventHandler
import com.talvetra.vchat.roomlink.event.FlagEvent
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.meldatra.login.api.AccountHelper
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

object SoulMatchHelper {
    /**
     * Each in-flight request keeps its Disposable in one of these slots, filled in the observer's
     * onSubscribe; the create and hold-on observers share matchDisposable, so starting one
     * disposes whatever the other left there.
     */
    private var holdDisposable: Disposable? = null
    private var matchDisposable: Disposable? = null
    private var callDisposable: Disposable? = null
    private var endDisposable: Disposable? = null
    /**
     * Overwritten from the server profile's call_duration on each room join, falling back to 300
     * when the response has no profile.
     */
    private var callDurationLimit = 300
    /**
     * Taken from holdon_time on each join, 5 without a profile; within this object the value is
     * only stored.
     */
    private var holdOnLimit = 5
    // When set, the hold-on request is sent once the engine has joined the room
    private var engineJoined = false
    // Guards beginMatch against sending its request more than once
    private val hangUpGuard = AtomicBoolean(false)
    /**
     * Both are created lazily; profileApi comes from createNewHostService while matchApi comes
     * from createDefaultService.
     */
    private var matchApi: SoulMatchApi? = null
    private var profileApi: SoulMatchApi? = null
    /**
     * createResponse holds the beginMatch reply and joinResponse the requestSoulMatch reply; each
     * feeds its own room-join method.
     */
    private var createResponse: SoulMatchCreateResponse? = null
    private var joinResponse: SoulMatchCreateResponse? = null
    /**
     * Incremented once per timer tick; because the first tick runs at delay 0, it is already 1 at
     * elapsed second 0, which is why the getters subtract one.
     */
    private var callSeconds = 0
    private var soulId: String? = null
    private var selfMember: RoomMemberInfo? = null
    /**
     * States used here: 0 clears engineJoined, 1 is set when the match page opens, 2 is the only
     * state in which JoinRoomObserver joins at once, and 5 marks an active call.
     */
    private var callState = 0
    /**
     * Millisecond timestamp; while positive, beginMatch and requestSoulMatch send the whole
     * seconds elapsed since it, e.g. 12,900 ms → "12".
     */
    private var startMatchTime = 0L
    private var callStartTime = 0L
    private var extraInfo = ""
    private var calleeReady = false
    private var callerReady = false
    private var matchCallback: MatchCallback? = null

    /**
     * joinRoomWithResponse compares member userids against this to find the peer's RoomMemberInfo.
     */
    var peerUserId: String? = null
    var peerProfile: MatchUserProfile? = null
    var targetId: String? = null
    var feedbackList: List<SoulFeedbackEntity>? = null
    var myLevel: MatchUserLevel? = null
    var peerLevel: MatchUserLevel? = null
    var resonanceResponse: SoulMatchResonanceResponse? = null
    /**
     * While true, the three-minute auto profile request is skipped; resetFields clears it.
     */
    var autoJoin = false
    var lastHeartbeat = 0L
    var callFlag = false

    /**
     * onTimeout is invoked from the Timer's background thread, on every tick once the limit is
     * reached, not just once.
     */
    interface MatchCallback {
        fun onTimeout()
    }

    fun setMatchCallback(callback: MatchCallback?) {
        matchCallback = callback
    }

    /**
     * Clears only when the same instance is registered, so an older page unregistering cannot drop
     * a newer page's callback.
     */
    fun removeMatchCallback(callback: MatchCallback?) {
        if (matchCallback == callback) matchCallback = null
    }

    fun markEngineLeft() { engineJoined = false }

    /**
     * A null id returns before notifying resultListener. The id becomes soulId, so
     * JoinRoomObserver can drop replies for any earlier id. The seconds value is null here when no
     * match start time is set.
     */
    fun requestSoulMatch(id: String?, soulType: String, type: Int? = null) {
        if (id == null) return
        type?.let { resultListener?.onSelect(it) }
        soulId = id
        // Cancels a previous join request so only the latest subscription is tracked in
        // callDisposable.
        disposeCallDisposable()
        val seconds = if (startMatchTime > 0) ((System.currentTimeMillis() - startMatchTime) / 1000).toString() else null
        getMatchApi().joinBehave(id, seconds, getExtraInfo(), soulType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(JoinRoomObserver(id))
    }

    fun getSoulId() = soulId
    fun getExtraInfo() = extraInfo
    fun setExtraInfo(value: String?) { extraInfo = value ?: "" }
    fun getCallState() = callState

    /**
     * Logs the transition with the top six stack frames. Falling back to 0 clears engineJoined, so
     * a late engine success event cannot send a hold-on request.
     */
    fun setCallState(state: Int) {
        val oldState = callState
        callState = state
        val stackTrace = Thread.currentThread().stackTrace
        VLog.info(
            "SoulMatchHelper",
            "SoulCallState变化: $oldState -> $state\n调用栈:\n" + stackTrace.take(6).joinToString("\n") { it.toString() }
        )
        if (callState == 0) markEngineLeft()
    }

    fun setStartMatchTime(time: Long) {
        startMatchTime = time
        logDebug("mStartMatchTime=$time")
    }

    fun setCallStartTime(time: Long) {
        callStartTime = time
    }

    /**
     * Gives whole seconds since setCallStartTime, e.g. started 65,400 ms ago → "65"; an empty
     * string if the start was never set.
     */
    fun getCallDuration(): String {
        return if (callStartTime <= 0L) "" else ((System.currentTimeMillis() - callStartTime) / 1000L).toString()
    }

    fun isCallActive(): Boolean = getCallState() == 5

    /**
     * Shows the busy toast and returns true only in state 5, letting callers bail out of starting
     * another call.
     */
    fun checkCallBusy(): Boolean {
        if (isCallActive()) {
            ToastUtil.show("正在语音电话中，请结束后再试")
            return true
        }
        return false
    }

    /**
     * Runs at most once per session: the compareAndSet lets only the first caller through, and
     * releaseCall sets the guard back to false.
     */
    fun beginMatch(type: Int?) {
        if (hangUpGuard.compareAndSet(false, true)) {
            type?.let { resultListener?.onSelect(it) }
            disposeMatchDisposable()
            // An unset start time is sent as an empty string here, not null as in
            // requestSoulMatch.
            val seconds = if (startMatchTime > 0) ((System.currentTimeMillis() - startMatchTime) / 1000).toString() else ""
            getMatchApi().createBehave(seconds, getExtraInfo())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SoulMatchCreateObserver())
        }
    }

    /**
     * Called only from engineEventListener after SoulMatchCreateObserver stored createResponse and
     * set engineJoined, so the !! reads rely on that order.
     */
    private fun confirmMatch() {
        soulId = createResponse!!.soulid
        disposeMatchDisposable()
        getMatchApi().holdOnSoul(soulId!!, getExtraInfo())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(SoulMatchHoldonObserver())
    }

    /**
     * Sends the reject with the current targetId; ReportIgnoreObserver discards the reply.
     */
    fun reportIgnore(isIgnore: String) {
        getMatchApi().rejectMatch(getExtraInfo(), targetId, isIgnore)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ReportIgnoreObserver())
    }

    /**
     * The duration comes from getCallDuration and may be empty; the reply is discarded.
     */
    fun reportCallEnd(reason: String?) {
        getMatchApi().cancelMatch(getExtraInfo(), getCallDuration(), reason)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CallEndObserver())
    }

    /**
     * Skipped until a soulId exists; sends the clamped elapsed seconds, e.g. callSeconds 61 →
     * "60".
     */
    fun syncCallTime() {
        if (getSoulId() == null) return
        getMatchApi().closeBehave(getSoulId()!!, getCallSecondsClamped().toString(), getExtraInfo())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(CallTimeObserver())
    }

    /**
     * Caller-side join. It returns silently when there is no response, no member list, or no
     * member for this user. Otherwise it applies limits, clears per-call state, registers the
     * engine listener and only then starts the media pipe, so the join result event is not missed.
     */
    fun createAndJoinRoom() {
        if (createResponse == null || createResponse!!.members == null) return
        selfMember = null
        for (member in createResponse!!.members!!) {
            // Finds this user by comparing member userid with AccountHelper.getSelfUserId(). If none
            // matches, the method returns without joining.
            if (member.userid == AccountHelper.getSelfUserId()) {
                selfMember = member
                break
            }
        }
        if (selfMember == null) return
        // The server profile overrides both limits for this call; a missing profile restores the
        // defaults so a previous call's values do not carry over.
        if (createResponse!!.profile != null) {
            callDurationLimit = createResponse!!.profile!!.call_duration
            holdOnLimit = createResponse!!.profile!!.holdon_time
        } else { callDurationLimit = 300; holdOnLimit = 5 }
        resetSession()
        engineEventListener.register()
        // Tags the room state with this match's soulid; releaseCall sets it back to null.
        RoomStateManager.getInstance().joinSource = createResponse!!.soulid
        RoomLanriTiaHelper.getInstance().initMediaPipe(
            ActivityTracker.getTopActivity(),
            selfMember!!.uid, createResponse!!.token, 1, true,
            RoomStateManager.getInstance().roomType,
            createResponse!!.session, selfMember!!.userid,
            createResponse!!.providerid, createResponse!!.channelkey,
            createResponse!!.businessid, createResponse!!.socket_timeout,
            createResponse!!.audioProfile, createResponse!!.link, null
        )
        logDebug("调用创建语音匹配接口,初始化声网引擎info=$createResponse")
    }

    /**
     * Callee-side join. It returns true only once the media pipe is started, and false when the
     * response, members or this user's entry are missing. It also builds peerProfile from the
     * member whose userid equals peerUserId, passing null to the converter if none matches.
     */
    fun joinRoomWithResponse(): Boolean {
        if (joinResponse == null || joinResponse!!.members == null) return false
        selfMember = null
        var peerInfo: RoomMemberInfo? = null
        for (member in joinResponse!!.members!!) {
            if (member.userid == AccountHelper.getSelfUserId()) selfMember = member
            if (member.userid == peerUserId) peerInfo = member
        }
        if (selfMember == null) return false
        // Must happen before resetSession/openCallActivity so the call page and getPeerGenderWord
        // see the peer.
        peerProfile = MatchUserProfile.convertByRoomMemberInfo(peerInfo)
        if (joinResponse!!.profile != null) {
            callDurationLimit = joinResponse!!.profile!!.call_duration
            holdOnLimit = joinResponse!!.profile!!.holdon_time
        } else { callDurationLimit = 300; holdOnLimit = 5 }
        resetSession()
        engineEventListener.register()
        RoomStateManager.getInstance().joinSource = joinResponse!!.soulid
        RoomLanriTiaHelper.getInstance().initMediaPipe(
            ActivityTracker.getTopActivity(),
            selfMember!!.uid, joinResponse!!.token, 1, true,
            RoomStateManager.getInstance().roomType,
            joinResponse!!.session, selfMember!!.userid,
            joinResponse!!.providerid, joinResponse!!.channelkey,
            joinResponse!!.businessid, joinResponse!!.socket_timeout,
            joinResponse!!.audioProfile, joinResponse!!.link, null
        )
        // Unlike the caller path, the call page opens right away instead of waiting for the engine
        // join event.
        openCallActivity()
        logDebug("初始化加入房间的声网引擎 info=$joinResponse")
        return true
    }

    /**
     * Sets state 5 before launching so isCallActive is already true while the page starts. It
     * prefers the top activity with the transition suppressed, else uses the application context.
     * Finally it posts close_page on the event bus.
     */
    fun openCallActivity(animate: Boolean = true) {
        setCallState(5)
        ActivityTracker.getTopActivity()?.let { activity ->
            val it = Intent(activity, SoulMatchActivity::class.java)
            // Page key 3 is the value this object uses for the call page; openMatchActivity uses
            // 0.
            it.putExtra("bundle_page_key", 3)
            it.putExtra("bundle_show_enter_anim", animate)
            activity.startActivity(it)
            activity.overridePendingTransition(0, 0)
        } ?: run {
            val it = Intent(DeviceInfo.getAppContext2(), SoulMatchActivity::class.java)
            it.putExtra("bundle_page_key", 3)
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            DeviceInfo.getAppContext2().startActivity(it)
        }
        postClosePage()
    }

    /**
     * Same launch pattern as openCallActivity but with state 1 and page key 0, and with no
     * animation extra.
     */
    fun openMatchActivity(activity: Activity?) {
        setCallState(1)
        activity?.let {
            val it2 = Intent(it, SoulMatchActivity::class.java)
            it2.putExtra("bundle_page_key", 0)
            it.startActivity(it2)
            it.overridePendingTransition(0, 0)
        } ?: run {
            val it3 = Intent(DeviceInfo.getAppContext2(), SoulMatchActivity::class.java)
            it3.putExtra("bundle_page_key", 0)
            it3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            DeviceInfo.getAppContext2().startActivity(it3)
        }
        postClosePage()
    }

    /**
     * Both reset variants run resetCallState; they differ only in the event key posted.
     */
    fun closeAndReset() {
        postClosePage()
        resetCallState()
    }

    fun closeCallingAndReset() {
        postCloseCallingPage()
        resetCallState()
    }

    /**
     * Does not change callState itself; failMatch sets it to 0 before calling this.
     */
    fun resetCallState() {
        markEngineLeft()
        // The app service's setDebugMode(false) leaves the room link the call joined.
        ServiceManager.vchatApplicationLikeService?.setRoomDataEnabled(false)
        // The listener, the guard, the timer and all four request subscriptions are released
        // together.
        releaseCall()
    }

    /**
     * Each helper disposes only a live subscription and always clears the slot, so calling it
     * twice is harmless.
     */
    private fun disposeMatchDisposable() {
        matchDisposable?.let { if (!it.isDisposed) it.dispose() }
        matchDisposable = null
    }
    private fun disposeHoldDisposable() {
        holdDisposable?.let { if (!it.isDisposed) it.dispose() }
        holdDisposable = null
    }
    private fun disposeCallDisposable() {
        callDisposable?.let { if (!it.isDisposed) it.dispose() }
        callDisposable = null
    }
    private fun disposeEndDisposable() {
        endDisposable?.let { if (!it.isDisposed) it.dispose() }
        endDisposable = null
    }

    /**
     * Acts only while selfMember is set, i.e. after a join method found this user. Success
     * reapplies the stored mute state and, on the caller path, sends hold-on once. Failure tears
     * the session down through failMatch.
     */
    private val engineEventListener = object : FlagEventHandler() {
        override fun onEventMainThread(event: FlagEvent?) {
            if (event != null && selfMember != null) {
                if (event.flag) {
                    logDebug("声网引擎初始化成功,入会成功")
                    syncMicMute()
                    if (engineJoined) {
                        // Cleared before confirmMatch so a repeated success event cannot send a
                        // second hold-on request.
                        engineJoined = false
                        confirmMatch()
                        logDebug("调用服务端hold on接口")
                    }
                } else {
                    failMatch("joinEngineError")
                    ToastUtil.show("通信失败")
                }
            }
        }
    }

    fun postClosePage() {
        EventBusUtil.postEvent(EventWrapper("close_page", null))
    }

    private fun postCloseCallingPage() {
        EventBusUtil.postEvent(EventWrapper("close_calling_page", null))
    }

    /**
     * Both flags are reset to false by resetSession at each join.
     */
    var isMicMuted = false
    var isSpeakerOn = false

    /**
     * Pushes the stored mute flag to the newly joined engine so a mute set before joining takes
     * effect.
     */
    fun syncMicMute() {
        RoomLanriTiaHelper.getInstance().muteLocalAudio(isMicMuted)
    }

    fun toggleMic() {
        isMicMuted = !isMicMuted
        RoomLanriTiaHelper.getInstance().muteLocalAudio(isMicMuted)
    }

    /**
     * Flips isSpeakerOn, then calls micMuteOn when it becomes true and micMuteOff when false.
     */
    fun toggleSpeaker() {
        isSpeakerOn = !isSpeakerOn
        if (isSpeakerOn) RoomLanriTiaHelper.getInstance().micMuteOn()
        else RoomLanriTiaHelper.getInstance().micMuteOff()
    }

    /**
     * Values 1–3 match showLikeToast: 1 you liked, 2 the peer liked, 3 mutual; at 3 the countdown
     * turns into a count-up and the timeout stops firing.
     */
    private var likeNumber = 0

    fun setLikeNumber(number: Int) {
        likeNumber = number
        applyPeerChannel()
    }

    fun getLikeNumber() = likeNumber

    /**
     * Needs peerProfile; each time the number is set to 3, a session is created for the peer's
     * userid.
     */
    private fun applyPeerChannel() {
        val profile = peerProfile ?: return
        if (likeNumber == 3) ServiceManager.vchatApplicationLikeService?.createSessionInDb(profile.userid)
    }

    fun postRefreshLike() {
        EventBusUtil.postEvent(EventWrapper("refresh_like_entice", likeNumber))
    }

    /**
     * Any number other than 1–3 shows no toast.
     */
    fun showLikeToast(number: Int) {
        when (number) {
            1 -> ToastUtil.show("你已心动，请等待${getPeerGenderWord()}回应")
            2 -> ToastUtil.show("${getPeerGenderWord()}已向你心动")
            3 -> ToastUtil.show("恭喜！你们已经互相心动啦")
        }
    }

    /**
     * Receives onSelect(type) from beginMatch and requestSoulMatch whenever a type is passed.
     */
    private var resultListener: SoulMatchCallback? = null

    fun setResultListener(listener: SoulMatchCallback?) {
        resultListener = listener
    }

    interface SoulCallListener {
        fun onJoinChanged(joined: Boolean)
        fun onHoldChanged(held: Boolean)
        fun onStateChanged(inCall: Boolean)
    }

    /**
     * Duplicates are rejected on add; notifications run on whatever thread calls the notify
     * method.
     */
    private val listeners = mutableListOf<SoulCallListener>()

    fun addListener(listener: SoulCallListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: SoulCallListener) {
        listeners.remove(listener)
    }

    fun notifyJoinListeners(joined: Boolean) {
        listeners.forEach { it.onJoinChanged(joined) }
    }
    private fun notifyHoldListeners(held: Boolean) {
        listeners.forEach { it.onHoldChanged(held) }
        logDebug("服务端hold on 接口返回$held")
    }
    private fun notifyStateListeners(inCall: Boolean) {
        listeners.forEach { it.onStateChanged(inCall) }
    }

    /**
     * Order: announce cancel_match_start with the message, close the page, drop to state 0 (which
     * clears engineJoined), then release the session.
     */
    private fun failMatch(message: String?) {
        EventBusUtil.postEvent(EventWrapper("cancel_match_start", message))
        postClosePage()
        setCallState(0)
        resetCallState()
        logDebug("匹配失败,销毁房间")
    }

    /**
     * Compares sex upper-cased in the default locale against "F"; any other value or a null
     * profile gives "他".
     */
    private fun getPeerGenderWord(): String {
        return if (peerProfile?.sex?.uppercase(Locale.getDefault()) == "F") "她" else "他"
    }

    private var timerRunning = false

    private var tickTimer: Timer? = null

    private var tickTask: TimerTask? = null

    fun isTimerRunning() = timerRunning

    /**
     * Cancels any previous Timer and starts a new one whose first tick fires immediately and then
     * every 1000 ms. callSeconds becomes 1 at once, so elapsed time starts at 0.
     */
    fun startTimer() {
        tickTimer?.cancel()
        tickTimer = Timer()
        val task = CountdownTask()
        tickTask = task
        callSeconds = 0
        timerRunning = true
        tickTimer?.schedule(task, 0L, 1000L)
    }

    /**
     * Pushes the elapsed mm:ss text to the floating window.
     */
    fun updateTimerWidget() {
        FloatingWindowHelper.getInstance().updateTime(getElapsedTime())
    }

    /**
     * Runs on the Timer's own thread and updates shared fields that the main thread reads. The
     * auto profile request is handed to the main handler via scheduleTips. With limit 300,
     * onTimeout first fires when callSeconds reaches 301, i.e. 300 elapsed seconds.
     */
    private class CountdownTask : TimerTask() {
        override fun run() {
            callSeconds++
            updateTips()
            scheduleTips()
            if (getLikeNumber() != 3 && callDurationLimit + 1 - callSeconds <= 0) {
                matchCallback?.onTimeout()
            }
        }
    }

    // After three minutes, asks once to reveal the profile unless it is already shown or requested
    private val autoRequestTask = Runnable {
        // Checked every tick once posted by scheduleTips; fires only from elapsed second 180 while
        // not auto-joined, not already in the call screen and with no request in flight.
        if (getElapsedSeconds() >= 180 && !autoJoin && !inCallScreen && !profileRequested) {
            // Set before sending so ticks arriving while the request is in flight skip it; onNext
            // and onError set it back to false.
            profileRequested = true
            disposeEndDisposable()
            // The peer id falls back from peerProfile to peerUserId and then to an empty string.
            getProfileApi().overtBehave(peerProfile?.userid ?: peerUserId ?: "", getSoulId() ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<VchatResponse<Any>> {
                    override fun onSubscribe(d: Disposable) { endDisposable = d }
                    override fun onNext(t: VchatResponse<Any>) {
                        // Success enters the call screen, which may send the follow request
                        // through setInCallScreen, then posts IndexOption(3).
                        if (t.isOk) { setInCallScreen(true); EventBusUtil.postEvent(IndexOption(3)) }
                        else if (!TextUtils.isEmpty(t.em)) { ToastUtil.show(t.em) }
                        setProfileRequested(false)
                    }
                    override fun onError(e: Throwable) { setProfileRequested(false) }
                    override fun onComplete() {}
                })
        }
    }

    /**
     * Resolved once, when the object is first initialized; updateTips compares currentTip against
     * these by equality to know which tip it owns.
     */
    private val tipShowProfile = AppEnvironment.getString(R.string.match_calling_2_show_profile_tips)
    private val tipNotShowProfileLimit = AppEnvironment.getString(R.string.match_calling_2_not_show_profile_limit_tips)
    private val tipNotShowUntil3 = AppEnvironment.getString(R.string.match_calling_2_not_show_profile_until_3_tips)
    private val tipAutoShowProfile = AppEnvironment.getString(R.string.match_calling_2_auto_show_profile_tips)
    private val tipOtherShown = AppEnvironment.getString(R.string.match_calling_2_other_already_show_profile_tips)
    private val tipOtherInvite = AppEnvironment.getString(R.string.match_calling_2_other_invite_show_profile_tips)

    /**
     * Elapsed-second marks, -1 meaning unset; the tip checks treat -1 as "no window".
     */
    private var callStartSecond = -1
    private var matchStartSecond = -1
    private var answerStartSecond = -1
    private var matchActive = false
    private var answerPending = false
    private var inCallScreen = false
    private var profileRequested = false
    private var canceled = false
    private var tipShowing = false
    private var currentTip: String? = null
    // Priority of the tip on screen: higher phases are not replaced by lower ones
    private var tipPhase = 0

    fun isTipShowing() = tipShowing

    fun getCurrentTip() = currentTip

    fun isInCallScreen() = inCallScreen

    /**
     * Reports the call exactly on the transition into the call screen while a match is active;
     * setMatchActiveFlag covers the reverse order, so either order reports once.
     */
    fun setInCallScreen(screen: Boolean) {
        if (matchActive && !inCallScreen && screen) {
            callStartSecond = getElapsedSeconds()
            reportMatchCall()
        }
        inCallScreen = screen
    }

    fun setProfileRequested(requested: Boolean) {
        profileRequested = requested
    }

    fun isMatchActive() = matchActive

    fun setMatchActiveFlag(active: Boolean) {
        // matchStartSecond is recorded only on a false→true change, which starts the 5-second
        // other-shown tip window.
        if (!matchActive && active) matchStartSecond = getElapsedSeconds()
        if (inCallScreen && !matchActive && active) {
            callStartSecond = getElapsedSeconds()
            reportMatchCall()
        }
        matchActive = active
        // Shows the tip at once instead of waiting for the next tick.
        if (active) updateOtherShownTip()
    }

    fun setCanceled(cancel: Boolean) {
        canceled = cancel
    }

    /**
     * Only setting true records answerStartSecond; setting false leaves the old mark in place.
     */
    fun setAnswerPending(pending: Boolean) {
        answerPending = pending
        if (pending) {
            answerStartSecond = getElapsedSeconds()
            updateOtherInviteTip()
        }
    }

    /**
     * On a mutual like it counts up (callSeconds − 1). Otherwise it counts down from limit + 1 −
     * callSeconds and shows only the last 300 seconds. For example, limit 300 and callSeconds 61 →
     * 240 → "04:00"; limit 600 and callSeconds 100 → 501 → "".
     */
    fun getCallCountdown(): String {
        val countUp = getLikeNumber() == 3
        val remaining = if (countUp) callSeconds - 1 else callDurationLimit + 1 - callSeconds
        return if (countUp || remaining <= 300) String.format("%1\$02d:%2\$02d", remaining / 60, remaining % 60) else ""
    }

    /**
     * e.g. 125 elapsed seconds → "02:05".
     */
    fun getElapsedTime(): String {
        val elapsed = getElapsedSeconds()
        return String.format("%1\$02d:%2\$02d", elapsed / 60, elapsed % 60)
    }

    fun getElapsedSeconds(): Int = getCallSecondsClamped()

    /**
     * Clamped so the value is 0 before the first tick as well as at the first tick.
     */
    fun getCallSecondsClamped(): Int = maxOf(callSeconds - 1, 0)

    /**
     * Unregistering first makes later engine events ignored; freeing the guard lets the next
     * beginMatch through. callState and the tip fields are left as they are.
     */
    private fun releaseCall() {
        engineEventListener.unregister()
        RoomStateManager.getInstance().joinSource = null
        hangUpGuard.set(false)
        stopTimer()
        disposeMatchDisposable()
        disposeHoldDisposable()
        disposeCallDisposable()
        disposeEndDisposable()
    }

    /**
     * Removing before posting keeps at most one pending check in the main handler's queue.
     */
    private fun scheduleTips() {
        DeviceInfo.getHandler().removeCallbacks(autoRequestTask)
        DeviceInfo.getHandler().post(autoRequestTask)
    }

    /**
     * Goes through the setters for the boolean flags; setting them to false reports nothing and
     * sets no start second.
     */
    private fun resetFields() {
        callStartSecond = -1
        matchStartSecond = -1
        answerStartSecond = -1
        tipShowing = false
        currentTip = null
        tipPhase = 0
        setInCallScreen(false)
        autoJoin = false
        setMatchActiveFlag(false)
        setAnswerPending(false)
        profileRequested = false
        canceled = false
        lastHeartbeat = 0L
        resonanceResponse = null
    }

    /**
     * Runs in this order each tick, so a later rule can replace a tip set by an earlier one in the
     * same tick; each rule hides only its own tip. The first four rules show only when nothing is
     * showing, except the auto-show tip, which always takes over with phase 3.
     */
    private fun updateTips() {
        updateShowProfileTip()
        updateLimitTip()
        updateUntil3Tip()
        updateAutoShowTip()
        updateOtherShownTip()
        updateOtherInviteTip()
    }

    /**
     * Shown for 5 seconds every 30 s from 30 to 175: windows 30–34, 60–64, 90–94, 120–124 and
     * 150–154. The range check keeps the negative remainders below 30 out.
     */
    private fun updateShowProfileTip() {
        if (inCallScreen) {
            if (tipShowing && currentTip == tipShowProfile) { tipShowing = false; tipPhase = 0 }
            return
        }
        val seconds = getElapsedSeconds()
        val remainder = (seconds - 30) % 30
        if (seconds in 30..175 && remainder in 0..4) {
            if (!tipShowing) { tipShowing = true; currentTip = tipShowProfile; tipPhase = 0 }
        } else if (tipShowing && currentTip == tipShowProfile) { tipShowing = false; tipPhase = 0 }
    }

    /**
     * Shown for seconds 45–49, outside the show-profile windows, so the two do not collide.
     */
    private fun updateLimitTip() {
        if (inCallScreen) {
            if (tipShowing && currentTip == tipNotShowProfileLimit) { tipShowing = false; tipPhase = 0 }
            return
        }
        val seconds = getElapsedSeconds()
        if (seconds in 45..49) {
            if (!tipShowing) { tipShowing = true; currentTip = tipNotShowProfileLimit; tipPhase = 0 }
        } else if (tipShowing && currentTip == tipNotShowProfileLimit) { tipShowing = false; tipPhase = 0 }
    }

    /**
     * From 180 on, shown for 5 seconds every minute: 180–184, 240–244 and so on.
     */
    private fun updateUntil3Tip() {
        if (inCallScreen) {
            if (tipShowing && currentTip == tipNotShowUntil3) { tipShowing = false; tipPhase = 0 }
            return
        }
        val seconds = getElapsedSeconds()
        val remainder = (seconds - 180) % 60
        if (seconds >= 180 && remainder in 0..4) {
            if (!tipShowing) { tipShowing = true; currentTip = tipNotShowUntil3; tipPhase = 0 }
        } else if (tipShowing && currentTip == tipNotShowUntil3) { tipShowing = false; tipPhase = 0 }
    }

    /**
     * Covers 175–179, just before the auto profile request at 180, and overrides any tip with the
     * top phase.
     */
    private fun updateAutoShowTip() {
        if (inCallScreen) {
            if (tipShowing && currentTip == tipAutoShowProfile) { tipShowing = false; tipPhase = 0 }
            return
        }
        val seconds = getElapsedSeconds()
        if (seconds in 175..179) { tipShowing = true; currentTip = tipAutoShowProfile; tipPhase = 3 }
        else if (tipShowing && currentTip == tipAutoShowProfile) { tipShowing = false; tipPhase = 0 }
    }

    /**
     * Shown for the 5 seconds after matchStartSecond, e.g. a match at 40 → 40–44. It may replace
     * only phase 0–1 tips, so the auto-show tip (3) and the invite tip (2) keep the screen.
     */
    private fun updateOtherShownTip() {
        if (inCallScreen) {
            if (tipShowing && currentTip == tipOtherShown) { tipShowing = false; tipPhase = 0 }
            return
        }
        val seconds = getElapsedSeconds()
        if (matchStartSecond in 0..seconds && seconds < matchStartSecond + 5 && (!tipShowing || tipPhase <= 1)) {
            tipShowing = true; currentTip = tipOtherShown; tipPhase = 1
        } else if (tipShowing && currentTip == tipOtherShown) { tipShowing = false; tipPhase = 0 }
    }

    /**
     * Same 5-second window from answerStartSecond at phase 2, which may replace everything except
     * the auto-show tip.
     */
    private fun updateOtherInviteTip() {
        if (inCallScreen) {
            if (tipShowing && currentTip == tipOtherInvite) { tipShowing = false; tipPhase = 0 }
            return
        }
        val seconds = getElapsedSeconds()
        if (answerStartSecond in 0..seconds && seconds < answerStartSecond + 5 && (!tipShowing || tipPhase <= 2)) {
            tipShowing = true; currentTip = tipOtherInvite; tipPhase = 2
        } else if (tipShowing && currentTip == tipOtherInvite) { tipShowing = false; tipPhase = 0 }
    }

    /**
     * tickTask is not cleared; startTimer replaces it on the next call.
     */
    private fun stopTimer() {
        tickTimer?.cancel()
        timerRunning = false
        tickTimer = null
    }

    /**
     * Sends the follow request only when the peer's relation is neither "follow" nor "friend". It
     * builds a new host service on every call instead of using profileApi, and discards the reply.
     */
    private fun reportMatchCall() {
        val relation = peerProfile?.relation
        if (relation != "follow" && relation != "friend") {
            ServiceLocator.instance.createNewHostService(SoulMatchApi::class.java)
                .toggleFollow(peerProfile?.userid, getSoulId(), PageSourceTracker.getMessageFrom(), getExtraInfo(), "soulMatch")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SoulMatchToggleFollowObserver())
        }
    }

    /**
     * Clears every per-call counter and flag before each media-pipe init, so nothing from the
     * previous call leaks into the new one.
     */
    private fun resetSession() {
        likeNumber = 0
        feedbackList = null
        callSeconds = 0
        calleeReady = false
        callerReady = false
        isSpeakerOn = false
        isMicMuted = false
        resetFields()
    }

    /**
     * Created on first use and reused afterwards.
     */
    private fun getMatchApi(): SoulMatchApi {
        if (matchApi == null) matchApi = ServiceLocator.instance.createDefaultService(SoulMatchApi::class.java)
        return matchApi!!
    }

    private fun getProfileApi(): SoulMatchApi {
        if (profileApi == null) profileApi = ServiceLocator.instance.createNewHostService(SoulMatchApi::class.java)
        return profileApi!!
    }

    /**
     * An OK reply stores the room data, marks engineJoined so the engine's success event sends
     * hold-on, and joins. An error tears down through failMatch. A non-OK reply only shows its
     * message and leaves hangUpGuard set, so beginMatch does nothing again until releaseCall.
     */
    private class SoulMatchCreateObserver : Observer<VchatResponse<SoulMatchCreateResponse>> {
        override fun onSubscribe(d: Disposable) {
            matchDisposable = d
        }
        override fun onError(e: Throwable) {
            failMatch(e.message)
        }
        override fun onNext(value: VchatResponse<SoulMatchCreateResponse>) {
            if (value.isOk) {
                createResponse = value.data
                engineJoined = true
                createAndJoinRoom()
            } else if (!TextUtils.isEmpty(value.em)) {
                ToastUtil.show(value.em)
            }
        }
        override fun onComplete() {}
    }

    /**
     * The hold-on outcome goes to every SoulCallListener, with an error reported as false.
     */
    private class SoulMatchHoldonObserver : Observer<VchatResponse<SoulMatchHoldonResponse>> {
        override fun onSubscribe(d: Disposable) {
            matchDisposable = d
        }
        override fun onError(e: Throwable) {
            notifyHoldListeners(false)
        }
        override fun onNext(value: VchatResponse<SoulMatchHoldonResponse>) {
            notifyHoldListeners(value.isOk)
        }
        override fun onComplete() {}
    }

    /**
     * Logs only when the feature switch is on and the message is non-empty, at error level under
     * its own tag.
     */
    fun logDebug(message: String?) {
        if (FeatureSwitch.isFeatureEnabled() && !TextUtils.isEmpty(message)) {
            VLog.error("soulMatchTag", message)
        }
    }

    /**
     * Captures the id it was sent for and drops replies once soulId has moved on. An OK reply
     * joins only in state 2; otherwise it just keeps joinResponse for a later joinRoomWithResponse
     * call. A non-OK reply with a message closes and resets; a network error only notifies
     * listeners with false.
     */
    private class JoinRoomObserver(private val mateId: String) : Observer<VchatResponse<SoulMatchCreateResponse>> {
        override fun onSubscribe(d: Disposable) {
            callDisposable = d
        }
        override fun onError(e: Throwable) {
            notifyStateListeners(false)
        }
        override fun onNext(value: VchatResponse<SoulMatchCreateResponse>) {
            if (mateId != getSoulId()) return
            if (value.isOk) {
                joinResponse = value.data
                if (getCallState() == 2) joinRoomWithResponse()
            } else if (!TextUtils.isEmpty(value.em)) {
                ToastUtil.show(value.em)
                closeAndReset()
            }
        }
        override fun onComplete() {}
    }

    /**
     * These observers discard everything, so the matching requests are fire-and-forget.
     */
    private class ReportIgnoreObserver : Observer<VchatResponse<SoulMatchRejectResponse>> {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(value: VchatResponse<SoulMatchRejectResponse>) {}
        override fun onError(e: Throwable) {}
        override fun onComplete() {}
    }

    private class CallEndObserver : Observer<VchatResponse<SoulMatchCancelResponse>> {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(value: VchatResponse<SoulMatchCancelResponse>) {}
        override fun onError(e: Throwable) {}
        override fun onComplete() {}
    }

    private class CallTimeObserver : Observer<VchatResponse<SoulBehaveCloseResponse>> {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(value: VchatResponse<SoulBehaveCloseResponse>) {}
        override fun onError(e: Throwable) {}
        override fun onComplete() {}
    }

    private class SoulMatchToggleFollowObserver : Observer<VchatResponse<FollowToggleResponse>> {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(value: VchatResponse<FollowToggleResponse>) {}
        override fun onError(e: Throwable) {}
        override fun onComplete() {}
    }

    /**
     * Forwards a permission result to the incoming-call dialog only while it is showing; otherwise
     * the result is dropped.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String?>, grantResults: IntArray) {
        val dialog: SoulCallFromOtherDialog? = SoulMatchEventHandler.getCallDialog()
        if (dialog != null && dialog.isShowing) {
            dialog.onPermissionResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Registered with PermissionManager by registerPermissionCallback and routed through
     * onRequestPermissionsResult.
     */
    private val permissionCallback = object : PermissionCallback {
        override fun onPermissionResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
            SoulMatchHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    fun registerPermissionCallback() { PermissionManager.INSTANCE.setCallback(permissionCallback) }
    /**
     * Clears the manager's callback regardless of which callback is currently set.
     */
    fun unregisterPermissionCallback() { PermissionManager.INSTANCE.setCallback(null) }

}
