/*
 * Drives one voice matching session as a process-wide singleton. initSoulMatchEngine subscribes to
 * the match state and arms a six-second watchdog, and the create, join and hold-on observers then
 * react to server responses. Every failure path goes through cancelMatch, which clears the session
 * and sends a reject for the current soulid. createResponse and joinResponse carry the server's
 * room data between those steps. Two java.util.Timer instances run off the main thread, one for
 * the call countdown and one that polls refreshState once a second, and destroy tears everything
 * down once by disposing each tracked subscription and timer.
 */
package com.talvetra.vchat.match.soulmatch

import android.os.Looper
import android.text.TextUtils
import com.talvetra.vchat.app.common.FeatureSwitch
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse
import com.talvetra.vchat.bb.common.entity.MatchUserProfile
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.match.event.IndexOption
import com.talvetra.vchat.match.model.response.SoulBehaveCloseResponse
import com.talvetra.vchat.match.model.response.SoulMatchCancelResponse
import com.talvetra.vchat.match.model.response.SoulMatchCreateResponse
import com.talvetra.vchat.match.model.response.SoulMatchHoldonResponse
import com.talvetra.vchat.match.model.response.SoulMatchRejectResponse
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 语音推屏互动引擎
 * 状态：
 *  未匹配      callState==CALLSOUL_ENGINETYPE_IDLE
 */
object PushStorage {

    /**
     * Formats one stack frame as an indented "at" line, in the shape of a printed Java stack
     * trace.
     */
    private class StackTraceFormatter : (StackTraceElement) -> CharSequence {
        override fun invoke(element: StackTraceElement): CharSequence {
            return "  at $element"
        }
    }

    /**
     * Holds the subscriptions and scheduled tasks registered through addListener; destroy disposes
     * all of them and empties the list, so anything added here stops when the session ends.
     */
    private val eventListeners = mutableListOf<Disposable>()
    private val mainScheduler = AndroidSchedulers.mainThread()

    var peerProfile: MatchUserProfile? = null
    private var matchCallback: MatchCallback? = null
    /**
     * While this is true, the next cancelMatch call is consumed: it flips the flag back to false
     * and returns without cancelling. The create observer sets it to false before it may cancel,
     * so its own cancel is never swallowed.
     */
    private val hangUpGuard = AtomicBoolean()

    /**
     * Server result of the create call; its soulid is the id that cancelMatch rejects and that
     * logDebug prints.
     */
    private var createResponse: SoulMatchCreateResponse? = null
    /**
     * Result of the join call; joinRoomWithResponse reads its member list with !!, so this must be
     * set before that call.
     */
    private var joinResponse: SoulMatchCreateResponse? = null

    var callState = CALLSOUL_ENGINETYPE_IDLE
    private var engineJoined = false

    /**
     * Counts countdown ticks since the countdown first fired; 0 also marks that no countdown has
     * started.
     */
    private var callSeconds = 0
    private var countdownTimer: Timer? = null
    private var pollTimer: Timer? = null
    private var timerTask: CountdownTask? = null
    private var pollTask: TimerTask? = null
    private val countdownPollDelay: Long = 1000    // timer初始延时,毫秒
    private val countdownPollInterval: Long = 1000

    /**
     * Starts as an object that overrides nothing and is replaced by StateChangeCallback in
     * initSoulMatchEngine.
     */
    private var eventCallback: EventCallback = object : EventCallback {}

    /**
     * Released by destroy through countDown, so a thread waiting on this latch is not left blocked
     * after teardown.
     */
    private var signalTimeoutCheck: CountDownLatch? = null

    fun setCallback(callback: MatchCallback) {
        matchCallback = callback
    }

    @JvmStatic
    fun initSoulMatchEngine() {
        // Once destroy has cleared isMatchOn, initialisation does nothing, so an ended session
        // cannot be restarted here.
        if (!isMatchOn) {
            // 已经结束了的语音推屏
            return
        }
        // The state query runs on RxJava's single scheduler and delivers results on the main
        // thread; soulMatchService must be non-null here.
        addListener(soulMatchService!!.getState(false)
                .subscribeOn(Schedulers.single())
                .observeOn(mainScheduler)
                .subscribeWith(SoulMatchStateObserver()))
        eventCallback = StateChangeCallback()

        // If the engine has not connected within 6 seconds, the match is cancelled. The check is
        // repeated when the task runs because the engine may connect in the meantime, and the
        // task's Disposable is tracked so destroy cancels a pending check.
        if (!engineConnected) {
            addListener(mainScheduler.scheduleDirect({
                if (!engineConnected) {
                    logDebug("引擎迟迟未连接，强制取消语音推屏互动")
                    cancelMatch("engineNotConnected")
                }
            }, 6, TimeUnit.SECONDS))
        }
    }

    /**
     * 取消匹配
     */
    private fun cancelMatch(reason: String?) {
        // The steps after this touch shared fields, so a call from any other thread, such as a
        // timer thread, is re-posted to the main looper and returns at once.
        if (Thread.currentThread().id != Looper.getMainLooper().thread.id) {
            mainScheduler.scheduleDirect { cancelMatch(reason) }
            return
        }
        if (hangUpGuard.compareAndSet(true, false)) {
            return
        }
        logDebug("开始使用引擎 $reason")
        // The response is captured before it is cleared so the reject call below still gets its
        // soulid; if createResponse was already null, no reject is sent.
        val soul = createResponse
        cancelTimer()
        createResponse = null
        joinResponse = null
        soulRejectApiCall(soul?.soulid)
    }

    /**
     * Debug builds write a detailed line with the timestamp, the current soulid (or "null") and
     * callState; release builds log only the message.
     */
    fun logDebug(message: String) {
        if (BuildConfig.DEBUG) {
            FatalErrorUtil.markDebug(
                    TAG +
                            " time:" + System.currentTimeMillis() +
                            " callId:" + (if (createResponse == null) "null" else createResponse!!.soulid) +
                            " state:" + callState +
                            " message:" + message
            )
        } else {
            MateLog.d(TAG, message)
        }
    }

    /**
     * Only ever sets isMatchedFlag to true; a response that is not matched, or a network error,
     * leaves it unchanged.
     */
    private class SoulMatchStateObserver : BaseObserver<SoulMatchStateResponse>() {
        override fun onSubscribe(d: Disposable) {
            addListener(d)
        }

        override fun handleNetError(e: Throwable?, em: String?) {}

        override fun handleSuccess(data: SoulMatchStateResponse) {
            if (data.isMatched()) {
                isMatchedFlag = true
            }
        }
    }

    fun destroy() {
        destroy("destroy")
    }

    /**
     * On success it stores the returned relation on the current peer profile and posts an
     * IndexOption event. On failure it shows the server's error message only when that message is
     * non-empty, and its subscription is not added to eventListeners.
     */
    private class FollowToggleObserver : Observer<VchatResponse<FollowToggleResponse?>> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(value: VchatResponse<FollowToggleResponse?>) {
            handleFollowToggle(value)
        }

        override fun onError(e: Throwable) {}
        override fun onComplete() {}

        private fun handleFollowToggle(response: VchatResponse<FollowToggleResponse?>) {
           if(response.isOk){
               peerProfile?.relation=response.data?.relation
               EventBusUtil.postEvent(IndexOption(5))
           }else{
               if(!TextUtils.isEmpty(response.em)){
                   ToastUtil.showToast(response.em)
               }
           }
        }
    }

    /**
     * Ignores every outcome of the behave-close call.
     */
    private class SoulBehaveCloseObserver : Observer<VchatResponse<SoulBehaveCloseResponse?>> {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(value: VchatResponse<SoulBehaveCloseResponse?>) {
            handleBehaveCloseResponse(value)
        }

        override fun onError(e: Throwable) {}
        override fun onComplete() {}

        private fun handleBehaveCloseResponse(response: VchatResponse<SoulBehaveCloseResponse?>) {}
    }

    /**
     * Runs its teardown at most once per session: after the first call clears isMatchOn, every
     * later call only logs.
     */
    private fun destroy(log: String) {
        logDebug(log)
        if (!isMatchOn) {
            return
        }
        isMatchOn = false
        // The exception is never thrown; it is filled in only so the log line carries the call
        // stack that led to teardown.
        val exception = DisconnectException()
        exception.fillInStackTrace()
        MateLog.d(TAG, "HandSoulMacthEngine before cancel", exception)
        isMatchedFlag = false
        isMatchedWaitEngine = false
        engineConnected = false
        // 销毁语音推屏互动引擎
        soulMatchService!!.destroyEngine(matchCallback)
        cancelTimer()

        if (callDisposable != null) {
            callDisposable!!.dispose()
        }
        if (connectDisposable != null) {
            connectDisposable!!.dispose()
        }
        if (softKeepaliveDisposable != null) {
            softKeepaliveDisposable!!.dispose()
        }
        if (signalTimeoutCheck != null) {
            signalTimeoutCheck!!.countDown()
        }
        for (disposable in eventListeners) {
            disposable.dispose()
        }
        eventListeners.clear()
    }
    
    /**
     * 取消计时器
     */
    private fun cancelTimer() {
        // Both tasks and both timers are cancelled and nulled, so startTimerOfCall and
        // initTimerOfCountdownPoll can each create a fresh timer later.
        if (timerTask != null) {
            timerTask!!.cancel()
            timerTask = null
        }
        if (countdownTimer != null) {
            countdownTimer!!.cancel()
            countdownTimer = null
        }
        if (pollTask != null) {
            pollTask!!.cancel()
            pollTask = null
        }
        if (pollTimer != null) {
            pollTimer!!.cancel()
            pollTimer = null
        }
        // Reset to 0 so startTimerOfCall can start a new countdown later.
        callSeconds = 0
    }

    fun updateTimerWidget() {
        // Copying the field to a local keeps the null check and the call on the same reference.
        val matchCallback = matchCallback
        matchCallback?.onTimerUpdate(false)
    }


    /**
     * Returns false with no dispatch when the engine is not connected or the join response has no
     * members. createResponse must also be set, since it is dereferenced with !!.
     */
    fun joinRoomWithResponse(): Boolean {
        if (!engineConnected) {
            return false
        }
        val members = joinResponse!!.members
        if(members.isNullOrEmpty()){
            return false
        }
        // Only the first member is treated as the peer.
        val peer = members[0]
        val ret: Boolean
        // An already known peerProfile is kept; otherwise it is parsed from the member's remote
        // profile, and a failed parse makes the method return false.
        if (peerProfile == null) {
            peerProfile = Util.parseUserProfile(peer?.remoteUserProfile)
            ret = peerProfile != null
        } else {
            ret = true
        }
        logDebug("触发加入房间回调逻辑（层1）")
        if (ret) {
            logDebug("触发加入房间回调逻辑（层2）")
            // The room id passed on is the soulid when createResponse is valid, otherwise its room
            // name.
            dispatchJoinRoom(
                if (createResponse!!.isValid) createResponse!!.soulid else createResponse!!.roomname,
                peer.momoid, soulMatchService!!.engineType, peer.uid, createResponse!!.isBigMusicEnabled
                , createResponse!!.recordenable
            )
        }
        // Tips are refreshed whether or not the join was dispatched.
        refreshTips(this)
        return ret
    }

    fun startTimerOfCall(autoHangupInMilliseconds: Long) {
        // Only one countdown may run: any callSeconds other than 0, or an existing timer, means
        // one was already started; cancelTimer resets callSeconds to 0.
        if (callSeconds != 0 || countdownTimer != null) {
            return
        }
        // Zero or negative delays start nothing, so Timer.schedule never sees a negative delay.
        if (autoHangupInMilliseconds <= 0) {
            return
        }
        callSeconds = 0
        timerTask = CountdownTask()
        countdownTimer = Timer()
        // Example: autoHangupInMilliseconds = 30000 delays the first tick by 30 s, and then
        // CountdownTask runs every 1000 ms, so callSeconds reaches 1 at 30 s and 3 at 32 s.
        countdownTimer!!.schedule(timerTask, autoHangupInMilliseconds, 1000L)
        updateTimerWidget()
    }

    /**
     * The poll is created at most once until cancelTimer clears pollTimer. With the 1000 ms delay
     * and interval, refreshState runs on the timer thread at 1 s, 2 s, 3 s and so on, catching up
     * after stalls because the rate is fixed.
     */
    private fun initTimerOfCountdownPoll() {
        if (pollTimer != null) {
            return
        }
        pollTimer = Timer()
        pollTask = object:TimerTask() {
            override fun run() {
                refreshState()
            }
        }
        pollTimer!!.scheduleAtFixedRate(pollTask, countdownPollDelay, countdownPollInterval)
    }

    /**
     * Runs on the Timer's background thread, not the main thread. Each tick counts a second,
     * refreshes tips, reports onTimeout to the callback, schedules tips and updates the timer
     * widget.
     */
    private class CountdownTask : TimerTask() {
        override fun run() {
            callSeconds++
            refreshTips(PushStorage)
            if (matchCallback != null) {
                matchCallback!!.onTimeout()
            }
            scheduleTipsOf(PushStorage)
            updateTimerWidget()
        }
    }
    
    /**
     * soulId appears only in the log line for a join that returns after cancellation. The
     * Disposable is kept in callDisposable so destroy can stop an in-flight join.
     */
    private class JoinRoomObserver(private val soulId: String) : Observer<VchatResponse<SoulMatchCreateResponse?>> {
        override fun onSubscribe(d: Disposable) {
            callDisposable = d
        }
        
        override fun onNext(value: VchatResponse<SoulMatchCreateResponse?>) {
            handleJoinResponse(value)
        }
        
        override fun onError(e: Throwable) {
            // createResponse is cleared before cancelMatch, so that cancel sends no reject
            // request.
            createResponse = null

            if (FeatureSwitch.isFeatureEnabled()) {
                ToastUtil.showToast("Debug:加入房间失败")
            }
            dispatchStateChanged(false)
            cancelMatch("joinApiError")
        }
        
        override fun onComplete() {}
        
        private fun handleJoinResponse(response: VchatResponse<SoulMatchCreateResponse?>) {
            // If the session went back to idle while the join request was in flight, the result is
            // discarded and the match is cancelled.
            if (callState == CALLSOUL_ENGINETYPE_IDLE) {
                if (FeatureSwitch.isFeatureEnabled()) {
                    ToastUtil.showToast("Debug:通话被取消不能加入房间")
                }
                logDebug(
                        "加入房间API返回时状态已变为IDLE,取消加入,soulId=$soulId")
                dispatchStateChanged(false)
                cancelMatch("joinApiIDELError")
                return
            }
            
            val data = response.data
            val members = if (data == null) null else data.members
            // Success needs an ok response with data, a non-empty member list and a successful
            // joinRoomWithResponse. Each failure clears joinResponse, reports false and cancels
            // with "joinApiFail".
            if (response.isOk && (data != null) && members != null) {
                // members is non-null here, so this branch catches an empty list.
                if (members.isNullOrEmpty()) {
                    joinResponse = null
                    if (FeatureSwitch.isFeatureEnabled()) {
                        ToastUtil.showToast("Debug:加入房间失败")
                    }
                    dispatchStateChanged(false)
                    cancelMatch("joinApiFail")
                    return
                }
                joinResponse = data
                if (joinRoomWithResponse()) {
                    dispatchStateChanged(true)
                    return
                } else {
                    joinResponse = null
                    dispatchStateChanged(false)
                    cancelMatch("joinApiFail")
                }
                return
            } else {
                joinResponse = null
                if (FeatureSwitch.isFeatureEnabled()) {
                    ToastUtil.showToast("Debug:加入房间失败")
                }
                dispatchStateChanged(false)
                cancelMatch("joinApiFail")
            }
        }
    }

    private class SoulMatchCreateObserver : Observer<VchatResponse<SoulMatchCreateResponse?>> {
        override fun onSubscribe(d: Disposable) {
            // The Disposable goes into eventListeners, so destroy stops a pending create call.
            addListener(d)
        }
        
        override fun onNext(value: VchatResponse<SoulMatchCreateResponse?>) {
            handleCreateResponse(value)
        }
        
        override fun onComplete() {}
        
        override fun onError(e: Throwable) {
            // The guard is cleared first so the cancelMatch below is carried out; createResponse
            // is also cleared, so no reject is sent.
            hangUpGuard.set(false)
            createResponse = null
            dispatchJoinChanged(false)

            if (FeatureSwitch.isFeatureEnabled()) {
                ToastUtil.showToast("Debug:创建房间失败")
            }
            cancelMatch("createApiError")
        }
        
        private fun handleCreateResponse(response: VchatResponse<SoulMatchCreateResponse?>) {
            hangUpGuard.set(false)
            val data = response.data
            // A room counts as created only for an ok response with data and a non-null soulid.
            if (response.isOk() && data != null && data.soulid != null) {
                createResponse = data
                engineJoined = true
                dispatchJoinChanged(true)
                initFromCreateResponse()
                logDebug("调用创建语音匹配接口,成功")
                return
            } else {
                dispatchJoinChanged(false)
                if (FeatureSwitch.isFeatureEnabled()) {
                    ToastUtil.showToast("Debug:创建房间的soulid参数不合法")
                }
                logDebug(
                        "调用创建语音匹配接口,失败,关闭页面,销毁引擎")
                cancelMatch("createApiFail")
            }
        }
    }

    private class SoulMatchHoldonObserver : Observer<VchatResponse<SoulMatchHoldonResponse?>> {
        override fun onSubscribe(d: Disposable) {
            // Stored so destroy can dispose the hold-on request.
            softKeepaliveDisposable = d
        }

        override fun onNext(value: VchatResponse<SoulMatchHoldonResponse?>) {
            handleHoldonResponse(value)
        }

        override fun onError(e: Throwable) {
            dispatchHoldOnChanged(false)
            if (FeatureSwitch.isFeatureEnabled()) {
                ToastUtil.showToast("Debug:调用创建成功接口失败")
            }
            cancelMatch("holdOnApiError")
        }

        override fun onComplete() {}

        private fun handleHoldonResponse(response: VchatResponse<SoulMatchHoldonResponse?>) {
            if (response.isOk) {
                dispatchHoldOnChanged(true)
            } else {
                dispatchHoldOnChanged(false)
                if (FeatureSwitch.isFeatureEnabled()) {
                    ToastUtil.showToast("Debug:调用创建成功接口失败")
                }
                cancelMatch("holdOnApiFail")
            }
        }
    }

    /**
     * The reject result is ignored whether it succeeds or fails.
     */
    private class SoulMatchRejectObserver : Observer<VchatResponse<SoulMatchRejectResponse?>> {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(value: VchatResponse<SoulMatchRejectResponse?>) {
            handleRejectResponse(value)
        }

        override fun onError(e: Throwable) {}
        override fun onComplete() {}

        private fun handleRejectResponse(response: VchatResponse<SoulMatchRejectResponse?>) {

        }
    }

    /**
     * Cancel responses and errors are ignored.
     */
    private class SoulMatchCancelObserver : Observer<VchatResponse<SoulMatchCancelResponse?>> {
        override fun onSubscribe(d: Disposable) {}
        override fun onNext(value: VchatResponse<SoulMatchCancelResponse?>) {
            handleCancelResponse(value)
        }

        override fun onError(e: Throwable) {}
        override fun onComplete() {}
        
        private fun handleCancelResponse(response: VchatResponse<SoulMatchCancelResponse?>) {}
    }
    
    private fun soulRejectApiCall(callId: String?) {
        // Null or empty ids send nothing; the subscription is tracked so destroy stops a pending
        // reject.
        if (callId.isNullOrEmpty()) {
            return
        }
        addListener(soulMatchService!!.soulMatchReject(callId!!)
                .subscribeOn(Schedulers.single())
                .observeOn(mainScheduler)
                .subscribeWith(SoulMatchRejectObserver()))
    }
}
