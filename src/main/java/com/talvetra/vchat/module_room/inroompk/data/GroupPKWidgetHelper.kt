/*
 * Holds the state of one in-room team PK in a single object: the current event, its stage key, an
 * active flag and three second counters. A countdown ticks these counters once a second and shows
 * them through PkCountDownListener. State comes either from a PK query answered through
 * PkInfoSubscriber or from pushed "inRoomTeamPk" room messages. Both paths call startTeaming,
 * store the event, rebuild the counters with initCountdowns and ask the panel controller to
 * refresh. The controller is chosen by "pkPlayImplement" from the enabled play template, and reset
 * clears everything on release or on a layout change.
 */
package com.talvetra.vchat.module_room.inroompk.data

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_room.inroompk.PkActionController
import com.talvetra.vchat.module_room.inroompk.api.PkApi
import com.talvetra.vchat.module_room_template_base.RoomGridMemberLayout
import com.talvetra.vchat.roomlink.room.PlayTemplateFilter
import com.talvetra.vchat.roomlink.room.RoomEventListener
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.roomlink.room.entity.RoomTeamPkEventInfo
import com.talvetra.vchat.roomlink.room.template.RoomModule
import com.talvetra.vchat.roomlink.room.template.RoomModuleManager
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * As a Kotlin object, one copy of all this state serves the whole process; the lifecycle hooks
 * below are empty, so the module acts only through onMessage and handleCommand.
 */
object GroupPKWidgetHelper : RoomModule() {
    private var panelListener: PkActionController? = null
    var pkEventInfo: RoomTeamPkEventInfo? = null
    var pkSessionId: String = ""
    private var countdownTimer: Disposable? = null
    private var listener: PkCountDownListener? = null
    /**
     * Seconds left in the current stage, loaded from the event's leftTime; the timer counts it
     * down and stops once it is no longer positive.
     */
    private var countdownSeconds: Long = 0

    /**
     * Seconds until the left team's endSecond, measured from the event's nowSeconds; it is shown
     * only while positive.
     */
    private var leftCountdown: Long = 0

    private var rightCountdown: Long = 0
    @JvmStatic
    var pkStageKey: String = ""
        get() = field
        set(value) {
            field = value
        }
    @JvmStatic
    var pkActive: Boolean = false
    @JvmStatic
    fun setListener(countDownListener: PkCountDownListener?) {
        listener = countDownListener
    }

    @JvmStatic
    fun setLeftCountdown(seconds: Long) {
        leftCountdown = seconds
    }

    @JvmStatic
    fun setRightCountdown(seconds: Long) {
        rightCountdown = seconds
    }

    @JvmStatic
    fun startCountdown() {
        // Any running timer is disposed first so two interval streams never decrement the same
        // counters twice per second.
        countdownTimer?.takeIf { !it.isDisposed }?.dispose()
        // Emits countdownSeconds + 1 ticks, the first at once; with 3 seconds the ticks show
        // 00:03, 00:02 and 00:01, and the fourth tick finds 0, clears the text and disposes the
        // timer.
        countdownTimer =
            Observable.intervalRange(0, countdownSeconds + 1, 0, 1, TimeUnit.SECONDS)
            .share()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe { index ->
                if (countdownSeconds > 0) {
                    listener?.updateGroupCountDownTime(
                        formatCountdown(countdownSeconds),
                        formatValue(leftCountdown),
                        formatValue(rightCountdown)
                    )
                } else {
                    listener?.updateGroupCountDownTime("")
                    countdownTimer?.dispose()
                }
                // The side counters fall in step with the stage counter and may go below zero,
                // where formatValue turns them into null.
                countdownSeconds--
                leftCountdown--
                rightCountdown--
            }
    }

    @JvmStatic
    fun stopCountdown() {
        countdownTimer
            ?.takeIf { !it.isDisposed }
            ?.dispose()
    }

    @JvmStatic
    fun initCountdowns() {
        // leftTime is a string; a missing event counts as "0", and a non-numeric value makes
        // toLong throw NumberFormatException.
        countdownSeconds = (pkEventInfo?.leftTime ?: "0").toLong()
        leftCountdown = 0
        pkEventInfo?.teamDetailMap?.let {
            it["left"]?.let { left ->
                if (left.endSecond > 0) {
                    // Remaining side time is endSecond minus the event's nowSeconds, e.g. 1000 -
                    // 940 = 60; without a positive endSecond the counter stays 0.
                    setLeftCountdown(left.endSecond - (pkEventInfo!!.nowSeconds))
                }
            }
        }


        rightCountdown = 0
        pkEventInfo?.teamDetailMap?.let {
            it["right"]?.let { right ->
                if (right.endSecond > 0) {
                    setRightCountdown(right.endSecond - (pkEventInfo!!.nowSeconds))
                }
            }
        }
        // No timer starts here, but a timer already running reads the non-positive counter on its
        // next tick, clears the text and stops itself.
        if (countdownSeconds <= 0) {
            listener?.updateGroupCountDownTime("")
            return
        }
        startCountdown()
    }

    private val simpleDateFormat by lazy {
        // UTC keeps the mm:ss pattern a plain duration instead of a local clock time; minutes wrap
        // past an hour, so 3725 seconds shows 02:05.
        SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }
    }

    private fun formatCountdown(seconds: Long): String {
        return simpleDateFormat.format(seconds * 1000)
    }

    private fun formatValue(seconds: Long): String? {
        if (seconds > 0) {
            return "$seconds"
        }
        return null
    }

    fun isInPk(): Boolean {
        // True only when the PK is active and the stored stage key equals PK's key.
        return pkActive && pkStageKey == PKStageEnum.PK.key
    }

    @JvmStatic
    fun startTeaming() {
        // Callers overwrite this TEAMING stage right afterwards with the event's own stage.
        pkActive = true
        OneVsOnePkManager.pickMode = false
        pkStageKey = PKStageEnum.TEAMING.key
        panelListener?.startGroupPk()
    }

    // 0 when the left team leads, 1 when the right team leads, 2 on a tie
    @JvmStatic
    fun compareTotalValues(): Int {
        // A missing event or side counts as 0, so with no data the result is the tie value 2.
        val left = pkEventInfo?.teamDetailMap?.get("left")?.totalValue ?: 0
        val right = pkEventInfo?.teamDetailMap?.get("right")?.totalValue ?: 0
        return when {
            left > right -> 0
            left == right -> 2
            else -> 1
        }
    }

    @JvmStatic
    fun endPk() {
        pkActive = false
        pkStageKey = PKStageEnum.NONE.key
        panelListener?.closeGroupPk()
    }

    @JvmStatic
    fun notifyPkUpdated() {
        panelListener?.refreshGroupPk()
    }

    @JvmStatic
    fun getLeftTotalValue(): Int {
        return pkEventInfo?.teamDetailMap?.get("left")?.totalValue ?: 0
    }

    @JvmStatic
    fun getRightTotalValue(): Int {
        return pkEventInfo?.teamDetailMap?.get("right")?.totalValue ?: 0
    }

    fun requestPkInfo(roomId: String?, block: (RoomTeamPkEventInfo) -> Unit) {
        // The query sends the current room's id from RoomStateManager along with the given roomId;
        // the answer reaches PkInfoSubscriber on the main thread.
        ServiceLocator.instance.createDefaultService(PkApi::class.java)
            .queryPk(RoomStateManager.getInstance().roomId, roomId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PkInfoSubscriber(block))
    }

    enum class PKStageEnum(val key: String, val value: String) {
        TEAMING("1", "组队中"), PK("2", "团战中"), PUNISH("3", "惩罚阶段"), NONE("", "无")
    }

    /**
     * From 10000 up, shows ten-thousands with one truncated decimal and a "w": 123456 gives 12 and
     * 3456 / 1000 = 3, so "12.3w".
     */
    fun formatCount(number: Int): String {
        if (number < 10000) {
            return number.toString()
        }
        val format = "${number / 10000}.${(number % 10000) / 1000}w"
        return format
    }

    /**
     * Only onNext acts; errors and completion are ignored, so a failed request leaves the stored
     * PK state as it was.
     */
    class PkInfoSubscriber(private val block: (RoomTeamPkEventInfo) -> Unit) :
        Observer<Any> {
        override fun onComplete() {

        }

        override fun onSubscribe(d: Disposable) {

        }

        override fun onNext(t: Any) {
            handleResponse(t as VchatResponse<RoomTeamPkEventInfo>)
        }

        override fun onError(e: Throwable) {

        }

        fun handleResponse(data: VchatResponse<RoomTeamPkEventInfo>) {
            // Order matters: the event is stored before initCountdowns reads it, the stage is set
            // from the event after startTeaming's TEAMING, and block runs before the panel
            // refresh; an unsuccessful or empty answer ends the PK.
            if (data.isOk && data.data != null) {
                startTeaming()
                pkEventInfo = data.data
                initCountdowns()
                pkStageKey = pkEventInfo?.pkStage ?: PKStageEnum.NONE.key
                block(data.data)
                notifyPkUpdated()
            } else {
                endPk()
            }
        }

    }

    private fun handlePkMessage(message: RoomMessage?) {
        message?.let {
            // A pushed event replaces the stored event and stage together and restarts the
            // countdowns from its values; as an answer to the PK query does, it shows the PK
            // panel and has it refreshed.
            startTeaming()
            pkStageKey = message.eventTeamPkDTO.pkStage ?: PKStageEnum.NONE.key
            pkEventInfo = message.eventTeamPkDTO
            initCountdowns()
            notifyPkUpdated()
        }
    }

    @JvmStatic
    fun reset() {
        // The controller is told to close the current PK before it is dropped, and the listener is
        // cleared last, so later ticks or updates reach nobody.
        countdownSeconds = 0
        stopCountdown()
        pkActive = false
        panelListener?.closeCurrentPk()
        panelListener = null
        pkEventInfo = null
        pkStageKey = ""
        pkSessionId = ""
        listener = null
    }

    override fun onMessage(message: RoomMessage, eventListener: RoomEventListener?) {
        when (message.eventType) {
            "inRoomTeamPk" -> {
                handlePkMessage(message)
            }
            "layoutChange" -> {
                // Resets only for a supported, positive layout that differs from the room
                // profile's layout, where a missing profile counts as 0.
                if (!PlayTemplateFilter.instance.isUnsupported(message.layout) && message.layout > 0) {
                    var current = RoomStateManager.getInstance().roomResponse?.profile?.layout ?: 0
                    if (current != message.layout) {
                        reset()
                    }
                }
            }
        }
    }

    /**
     * Only "pkApiServiceStartPk" returns a value, the startPk call; every other command returns
     * null.
     */
    override fun handleCommand(cmd: String?, data: Any?): Any? {
        when (cmd) {
            "release" -> {
                reset()
            }
            "pkPlayImplement" -> {
                // Branches are tried in order: accompany play, pick song, new mic layout, else
                // both managers reset; data that is not a RoomGridMemberLayout reaches the
                // controller as null.
                if (RoomModuleManager
                        .isEnabledById(RoomPlayTemplate.ACCOMPANY_PLAY_TYPE.layoutValue)
                ) {
                    panelListener = PkTemplateActions(
                        RoomGridMemberLayout.RoomPanelTemplate.AccompanyPlay,
                        data as? RoomGridMemberLayout
                    )
                    OneVsOnePkManager.requestPkData(panelListener)
                } else if (RoomModuleManager
                        .isEnabledById(RoomPlayTemplate.PICK_SONG_TYPE.layoutValue)
                ) {
                    // For pick song the controller goes only to OneVsOnePkManager, so group PK
                    // calls here reach no panel.
                    panelListener = null
                    OneVsOnePkManager.requestPkData(
                        PkTemplateActions(
                            RoomGridMemberLayout.RoomPanelTemplate.PickSong,
                            data as? RoomGridMemberLayout
                        )
                    )
                } else if (RoomStateManager.getInstance().isNewMicLayout()) {
                    // Here OneVsOnePkManager gets no controller, while this object keeps its own.
                    OneVsOnePkManager.requestPkData(null)
                    panelListener = PkTemplateActions(
                        RoomGridMemberLayout.RoomPanelTemplate.OnMicGrid,
                        data as? RoomGridMemberLayout
                    )
                } else {
                    reset()
                    OneVsOnePkManager.reset()
                }
            }
            "releasePkWidgetHelper" -> {
                panelListener = null
            }
            "pkApiServiceStartPk" -> {
                // Missing or wrongly typed entries fall back to "" for roomId and 0 for pkMode.
                val map = data as? Map<String, Any>
                return ServiceLocator.instance.createDefaultService(PkApi::class.java).startPk(
                    (map?.get("roomId") as? String) ?: "",
                    (map?.get("pkMode") as? Int) ?: 0
                )
            }

        }
        return null
    }

    override fun getModuleId(): Int {
        return RoomPlayTemplate.IN_ROOM_GROUP_PK.layoutValue
    }

    override fun activate() {
    }

    override fun refresh() {
    }

    override fun hide() {
    }

    override fun isEnabled(): Boolean {
        // Always false, whatever the room's template is.
        return false
    }

    override fun deactivate() {
    }

}
