/*
 * Keeps one shared, process-wide state for an in-room one-versus-one PK: the latest PK data, the
 * stage and flags derived from it, and a once-per-second countdown shown through a listener. Data
 * arrives from server requests and from room messages passed to onMessage, and every path goes
 * through the pkData setter, which sets the stage and starts or stops the countdown. Start and
 * pick events go out through the PkActionController listener. reset clears all of this and runs on
 * a real layout change or on the "release" command.
 */
package com.talvetra.vchat.module_room.inroompk.data

import android.text.TextUtils
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.module_room.inroompk.PkActionController
import com.talvetra.vchat.module_room.inroompk.api.PkApi
import com.talvetra.vchat.roomlink.room.PlayTemplateFilter
import com.talvetra.vchat.roomlink.room.RoomEventListener
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.entity.Room1vs1PkDataInfo
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.roomlink.room.template.RoomModule
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * 一对一pk数据管理器
 */

object OneVsOnePkManager : RoomModule() {

    override fun refresh() {

    }

    override fun hide() {

    }

    override fun deactivate() {

    }

    override fun activate() {

    }

    /**
     * Set true for the PK and PUNISH stages and false for END by the pkData setter; an
     * unrecognised stage leaves it unchanged.
     */
    @JvmStatic
    var pkActive = false
    @JvmStatic
    var pickMode = false
    var listener: PkActionController? = null
    @JvmStatic
    var countdownListener: PkCountDownListener? = null

    /**
     * Only the pkData setter assigns this, so it always follows the most recently assigned data.
     */
    @JvmStatic
    var stage: OneVsOnePkStageEnum? = null
        private set
    @JvmStatic
    private val simpleDateFormat by lazy {
        SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }
    }

    //pk数据
    @JvmStatic
    var pkData: Room1vs1PkDataInfo? = null
        set(value) {
            // Null clears the stage and stops the countdown but leaves pkActive and pickMode as
            // they were; requestEndPk and reset clear those flags themselves.
            if (value == null) {
                stage = null
                cancelCountdown()   //停止倒计时
            }
            // Maps the server's stage string to the enum; a null value or an unknown string sets
            // stage to null.
            when (value?.stage) {
                OneVsOnePkStageEnum.PK.stageName -> {
                    pkActive = true
                    pickMode = false
                    stage = OneVsOnePkStageEnum.PK
                }
                OneVsOnePkStageEnum.PUNISH.stageName -> {
                    pkActive = true
                    pickMode = false
                    stage = OneVsOnePkStageEnum.PUNISH
                }
                OneVsOnePkStageEnum.END.stageName -> {
                    pkActive = false
                    pickMode = false
                    stage = OneVsOnePkStageEnum.END
                }
                else -> {
                    stage = null
                }
            }
            // The field must be stored before the countdown starts, because initCountdown reads
            // remainSeconds from pkData.
            field = value
            // Each PK-stage assignment restarts the countdown from the server's remaining seconds,
            // so a repeated message resyncs the timer.
            if (value?.stage == OneVsOnePkStageEnum.PK.stageName) {
                initCountdown() //启动倒计时
            }
        }

    /**
     * pk已开启并且处于pk阶段
     */
    fun isPkRunning(): Boolean {
        return pkActive && stage == OneVsOnePkStageEnum.PK
    }

    /**
     * 当前用户不在主持麦上、是pk的一方并且处于pk阶段
     */
    @JvmStatic
    fun isPkStageForSelf(): Boolean {
        // Whoever is on the host mic is never treated as a PK side, even when their id matches a
        // team.
        if (RoomMemberManager.getInstance().isSelfOnHostMic()) {
            return false
        }
        if ((pkData?.leftTeamInfo?.userId != ServiceManager.accountRouterService?.userId)
            && pkData?.rightTeamInfo?.userId != ServiceManager.accountRouterService?.userId) {
            return false
        }
        return stage == OneVsOnePkStageEnum.PK
    }

    /**
     * 判定pk阶段
     */
    @JvmStatic
    fun isPkOrPunish(): Boolean {
        return stage == OneVsOnePkStageEnum.PK || stage == OneVsOnePkStageEnum.PUNISH
    }


    /**
     * 左边队伍的用户
     */
    @JvmStatic
    fun getLeftTeamMember(): RoomMemberInfo? {
        // A blank user id returns null without looking up any member.
        return pkData?.leftTeamInfo?.userId?.takeIf { it.isNotEmpty() }?.let {
            RoomMemberManager.getInstance().getMember(it)
        }
    }

    /**
     * 右边队伍的用户
     */
    @JvmStatic
    fun getRightTeamMember(): RoomMemberInfo? {
        return pkData?.rightTeamInfo?.userId?.takeIf { it.isNotEmpty() }?.let {
            RoomMemberManager.getInstance().getMember(it)
        }
    }

    @JvmStatic
    fun notifyListenerStart() {
        listener?.onPkStart()
    }

    @JvmStatic
    fun notifyListenerPick() {
        listener?.onPkPick()
    }

    /**
     * The PK actions go to the given listener (none when null); the data is requested as below.
     */
    @JvmStatic
    fun requestPkData(listener: PkActionController?) {
        // Stores the listener and then runs the request with a no-op block; on success the
        // listener receives onPkPick.
        this.listener = listener
        requestPkData { }
    }

    @JvmStatic
    fun requestPkData(block: (Room1vs1PkDataInfo) -> Unit) {
        // The request runs on an io thread and the result is handled on the main thread, so the
        // pkData setter and the listener callbacks run there.
        ServiceLocator.instance.createDefaultService(PkApi::class.java)
            .getSinglePkProfile(RoomStateManager.getInstance().roomId, RoomMemberManager.getInstance().getFirstMicMember()?.userid
                ?: "", 2, null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<Room1vs1PkDataInfo>> {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: VchatResponse<Room1vs1PkDataInfo>) {
                    // The response is used only when it is ok, has data with a non-empty roundId,
                    // and the room is in pick-song or accompany layout; in every other case it is
                    // dropped without calling the block, and errors are ignored.
                    if (t.isOk && t.data != null
                        && !TextUtils.isEmpty(t.data.roundId)) {
                        if (RoomStateManager.getInstance().isPickSongLayout() || RoomStateManager.getInstance().isAccompanyPlay()) {
                            // pkData is assigned first so that the block and the listener already
                            // see the new stage.
                            pkData = t.data
                            block.invoke(t.data)
                            notifyListenerPick()
                        }
                    }
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {
                }

            })

    }

    @JvmStatic
    fun requestEndPk() {
        ServiceLocator.instance.createDefaultService(PkApi::class.java)
            .endPk(RoomStateManager.getInstance().roomId, 2)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<VchatResponse<Any>> {
                override fun onSubscribe(d: Disposable) {

                }

                // On success with non-null data in those layouts, the flags and the data are
                // cleared, which also stops the countdown through the setter, and then the
                // listener receives onPkStart.
                override fun onNext(t: VchatResponse<Any>) {
                    if (t.isOk && t.data != null) {
                        if (RoomStateManager.getInstance().isPickSongLayout() || RoomStateManager.getInstance().isAccompanyPlay()) {
                            pkActive = false
                            pickMode = false
                            pkData = null
                            notifyListenerStart()
                        }
                    }
                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {
                }

            })
    }

    /**
     * Holds the single active countdown subscription that startCountdown replaces and
     * cancelCountdown disposes.
     */
    private var countdownDisposable: Disposable? = null

    //剩余秒数
    private var mCurrentTime = 0L

    /**
     * 开启倒计时
     */
    @JvmStatic
    fun startCountdown() {
        // Disposing the previous interval stops two timers from decrementing the same counter.
        if (countdownDisposable != null && !countdownDisposable!!.isDisposed) {
            countdownDisposable?.dispose()
        }
        // intervalRange emits mCurrentTime+1 values, the first at once and then one per second,
        // e.g. 3 gives four ticks; the emitted value is not used for display.
        countdownDisposable = Observable.intervalRange(0L, (mCurrentTime + 1L), 0L, 1L, TimeUnit.SECONDS)
            .share()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                onCountdownTick(it)
            }
    }

    @JvmStatic
    private fun onCountdownTick(time: Long) {
        // With 3 seconds the ticks show "00:03", "00:02", "00:01", then "" at 0, where the
        // subscription is disposed; the counter ends at -1.
        if (mCurrentTime > 0) {
            countdownListener?.updateSoloCountDownTime(formatRemainTime())
        } else {
            countdownListener?.updateSoloCountDownTime("")
            countdownDisposable?.dispose()
        }
        mCurrentTime--
    }

    /**
     * 取消倒计时
     */
    @JvmStatic
    fun cancelCountdown() {
        // Only stops the ticks; mCurrentTime keeps its last value until initCountdown or reset
        // sets it.
        if (countdownDisposable != null && !countdownDisposable!!.isDisposed) {
            countdownDisposable?.dispose()
        }
    }

    /**
     * 初始化展示时间
     */
    @JvmStatic
    private fun initCountdown() {
        // A missing remainSeconds counts as 0, which clears the display at once instead of
        // starting a timer.
        mCurrentTime = pkData?.remainSeconds?.toLong() ?: 0
        if (mCurrentTime > 0) {
            startCountdown()
        } else {
            countdownListener?.updateSoloCountDownTime("")
        }
    }

    /**
     * 格式化出时间
     */
    @JvmStatic
    private fun formatRemainTime(): String {
        // Seconds are turned into milliseconds for the mm:ss formatter.
        return simpleDateFormat.format(mCurrentTime * 1000)
    }

    /**
     * 获取胜利的
     * 0 左边价值更高   1 右边价值更高  2 相等
     */
    @JvmStatic
    fun getWinningSide(): Int {
        // A missing team or worth counts as 0, so missing data on both sides gives 2 (equal).
        val leftWorth = (pkData?.leftTeamInfo?.worth ?: 0)
        val rightWorth = (pkData?.rightTeamInfo?.worth ?: 0)
        return if (leftWorth > rightWorth) 0
        else if (leftWorth < rightWorth) 1
        else 2
    }

    /**
     * 重置pk数据
     */
    @JvmStatic
    fun reset() {
        // onRelease is called before the listener is dropped; setting pkData to null then clears
        // the stage through the setter.
        mCurrentTime = 0
        pkActive = false
        pickMode = false
        listener?.onRelease()
        listener = null
        cancelCountdown()
        pkData = null
        countdownListener = null
    }

    override fun getModuleId(): Int {
        return RoomPlayTemplate.IN_ROOM_1VS1_PK.layoutValue
    }

    override fun isEnabled(): Boolean {
        // Always returns false.
        return false
    }

    override fun onMessage(roomMessage: RoomMessage, eventListener: RoomEventListener?) {
        when (roomMessage.eventType) {
            /**pk开启*/
            "inRoom1v1pkStageStart" -> {
                // Only in accompany or pick-song layout; pkActive is set first, but the setter can
                // then change it according to the stage in pkInfo.
                if (RoomStateManager.getInstance().isAccompanyPlay() || RoomStateManager.getInstance().isPickSongLayout()) {
                    pkActive = true
                    pickMode = false
                    pkData = roomMessage.pkInfo
                }
            }
            /**pk进入惩罚和结束*/
            "inRoom1v1pkStageEnd", "inRoom1v1pkChange" -> {
                if (RoomStateManager.getInstance().isAccompanyPlay() || RoomStateManager.getInstance().isPickSongLayout()) {
                    // Stage end and change messages only replace the data; the setter derives the
                    // new stage, flags and countdown.
                    pkData = roomMessage.pkInfo
                }
            }
            "layoutChange" -> {
                // Unsupported layouts, non-positive layouts and the layout the room already has
                // are ignored; any other layout resets all PK state.
                if (PlayTemplateFilter.instance.isUnsupported(roomMessage.layout)) {
                    return
                }
                if (roomMessage.layout <= 0) {//如果返回的是无效房模式
                    return
                }
                val roomResponse = RoomStateManager.getInstance().roomResponse
                if (roomResponse?.profile != null && roomResponse.profile.layout == roomMessage.layout) {
                    //相同模式不处理
                    return
                }
                reset()
            }
        }
    }

    override fun handleCommand(s: String?, o: Any?): Any? {
        when (s) {
            "OneVsOnePkPickEvent" -> {
                // A pick is allowed only for the user on the host mic, in accompany or pick-song
                // layout, while no PK or punish stage is under way.
                if (RoomMemberManager.getInstance().isSelfOnHostMic() && (RoomStateManager.getInstance().isAccompanyPlay() || RoomStateManager.getInstance().isPickSongLayout())) {
                    if (!isPkOrPunish()) {
                        pickMode = true
                        notifyListenerPick()
                    }
                }
            }
            "releasePkWidgetHelper" -> {
                // Drops the listener without calling onRelease, unlike "release", which goes
                // through reset.
                listener = null
            }
            "release" -> {
                reset()
            }
        }
        // Every command returns null.
        return null
    }
}
