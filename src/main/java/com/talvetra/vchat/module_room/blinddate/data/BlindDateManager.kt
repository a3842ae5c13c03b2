/*
 * A singleton room module that caches the blind-date state pushed by the server and answers
 * room-level queries and leave/mic-down confirmations from it. Room messages enter through
 * onMessage: "roomMarryProfile" replaces the cached response and sets the active flag, while mic
 * online/offline messages patch seat occupants inside that cached object. Other room code reads
 * derived values through handleCommand by string key. refresh recomputes activity from the room
 * layout and resets all state through hide when the layout belongs to another module. Relation
 * reward config is fetched on activate and rebroadcast on the event bus along with the
 * best-partner tab.
 */
package com.talvetra.vchat.module_room.blinddate.data

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.blinddate.api.BlindDateApi
import com.talvetra.vchat.module_room.blinddate.api.response.RelationRewardResponse
import com.talvetra.vchat.module_room.blinddate.presenter.RoomBlindDatePresenter
import com.talvetra.vchat.module_room.blinddate.ui.BlindDateStage
import com.talvetra.vchat.roomlink.event.EventMessage
import com.talvetra.vchat.roomlink.event.PayloadEvent
import com.talvetra.vchat.roomlink.room.RoomEventListener
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.BlindDateMember
import com.talvetra.vchat.roomlink.room.api.response.BlindDateResponse
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.roomlink.room.entity.RoomProfileBean
import com.talvetra.vchat.roomlink.room.template.RoomModule
import com.talvetra.vchat.util.DoubleClickInterceptor
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale

/**
 * 相亲玩法房间模块：缓存当前相亲数据，并处理相亲相关的房间消息与下麦 / 离开确认弹窗。
 */
object BlindDateManager : RoomModule() {

    /**
     * Filled by fetchRelationReward and null until its response arrives, so isVersionSwitchOn
     * reads false until then.
     */
    var relationReward: RelationRewardResponse? = null
    /**
     * Set from the latest "roomMarryProfile" payload or from the layout check in refresh; it gates
     * isEnabled and whether "micOnline" messages update seats.
     */
    private var matchFlowActive: Boolean = false
    private var blindDateResponseBacking: BlindDateResponse? = null
    private var memberListCleared: Boolean = false
    /**
     * Keeps its previous value when a profile message arrives without both an old and a new
     * countdown to compare.
     */
    private var timeGapExceeded: Boolean = false

    /**
     * The API service is created on first request, not when the object is initialised.
     */
    private val apiLazy by lazy { ServiceLocator.instance.createDefaultService(BlindDateApi::class.java) }
    private val apiService: BlindDateApi get() = apiLazy

    private val presenterLazy by lazy { RoomBlindDatePresenter() }
    val presenter: RoomBlindDatePresenter get() = presenterLazy

    val isMemberListCleared: Boolean get() = memberListCleared
    val isRelationActive: Boolean get() = matchFlowActive

    var blindDateResponse: BlindDateResponse?
        get() = blindDateResponseBacking
        set(value) {
            // Stage 100 empties every seat in both member lists before caching; the incoming
            // object itself is mutated, and a null value skips this and just clears the cache.
            if (value?.currentStageId == 100) {
                value.memberInfo?.forEach { member -> member?.userId = null }
                value.memberInfoForHoldHands?.forEach { member -> member?.userId = null }
                memberListCleared = false
            }
            blindDateResponseBacking = value
        }

    val isTimeGapExceeded: Boolean get() = timeGapExceeded

    /**
     * Nine per-seat flags; hide refills the list to nine false entries, and the getter below hands
     * out the same mutable list.
     */
    private val micSeatFlags: MutableList<Boolean> by lazy {
        mutableListOf(false, false, false, false, false, false, false, false, false)
    }
    private val holdHandFlags: MutableList<Boolean> by lazy {
        mutableListOf(false, false, false, false)
    }

    val micSeatFlagsList: MutableList<Boolean> get() = micSeatFlags
    val holdHandFlagsList: MutableList<Boolean> get() = holdHandFlags

    /**
     * Reads 0 when nothing is cached, which no gaming stage matches.
     */
    private val currentStageId: Int get() = blindDateResponseBacking?.currentStageId ?: 0

    val isVersionSwitchOn: Boolean get() = relationReward?.versionSwitch == true

    /**
     * Checks six guest slots, mapping slot index to mic number index + 2, and returns on the first
     * free, unbanned one. Slots past the end of memberInfo count as free: with 3 occupied members,
     * index 3 checks mic 5 and returns true if it isn't banned.
     */
    private fun hasEmptyMicSeat(): Boolean {
        val occupied = blindDateResponseBacking?.memberInfo?.size ?: 0
        for (index in 0 until 6) {
            if (occupied <= index) {
                if (!RoomStateManager.getInstance().isMicBanned(index + 2)) return true
            } else {
                val member = blindDateResponseBacking?.memberInfo?.get(index)
                if (TextUtils.isEmpty(member?.userId)) {
                    val seat = member?.mic?.toIntOrNull() ?: (index + 2)
                    if (!RoomStateManager.getInstance().isMicBanned(seat)) return true
                }
            }
        }
        return false
    }

    private fun updateMicSeat(message: RoomMessage?) {
        if (message?.userid == null) return
        // Mic numbers are one above seatNo, so mic 4 targets seatNo "3"; a missing mic yields the
        // string "null".
        val targetSeat = message.mic?.number?.minus(1).toString()
        // A single pass seats the user at the target and clears any other seat they held, so a
        // user who switches seats appears only once.
        blindDateResponseBacking?.memberInfo?.forEach { member ->
            if (targetSeat == member?.seatNo) {
                member.userId = message.userid
                message.mic?.let { member.mic = it.number.toString() }
            } else if (member?.userId == message.userid) {
                member.userId = null
            }
        }
    }

    /**
     * choiceInfo maps a chooser's user id to the user id they chose.
     */
    fun getChoiceTarget(userId: String?): String? {
        if (userId == null) return null
        return blindDateResponseBacking?.choiceInfo?.get(userId)
    }

    val myChoiceTarget: String?
        get() = getChoiceTarget(ServiceManager.accountRouterService?.userId)

    /**
     * Any sex other than "m" (case-insensitive), including an unknown member, gets the female
     * pronoun; only a null id gets "Ta".
     */
    fun getPronoun(userId: String?): String {
        if (userId == null) return "Ta"
        val member = RoomMemberManager.getInstance().getMember(userId)
        return if ("m" == member?.sex?.lowercase(Locale.ROOT)) "他" else "她"
    }

    fun findMemberByUserId(userId: String?): BlindDateMember? {
        if (userId == null) return null
        blindDateResponseBacking?.memberInfo?.forEach { member ->
            if (userId == member?.userId) return member
        }
        return null
    }

    /**
     * Two lookups: whom choiceUserId chose, then that user's seat. Returns "" if there is no
     * choice or the chosen user holds no seat.
     */
    fun getSeatNoByChoice(choiceUserId: String?): String {
        if (choiceUserId == null) return ""
        val seatUserId = blindDateResponseBacking?.choiceInfo?.get(choiceUserId) ?: return ""
        blindDateResponseBacking?.memberInfo?.forEach { member ->
            if (seatUserId == member?.userId) return member.seatNo
        }
        return ""
    }

    private fun isGaming(): Boolean {
        val stageId = blindDateResponseBacking?.currentStageId ?: 0
        // Only stages 1 to 4 count as in progress, so no cache (0) and the reset stage 100 both
        // read false.
        return stageId in 1..4
    }

    /**
     * Only the userId is cleared; the member entries and their seat numbers stay in both lists.
     */
    fun onMicOffline(message: RoomMessage?) {
        if (message == null) return
        if (message.userid == null) return
        blindDateResponseBacking?.memberInfo?.forEach { member ->
            if (message.userid == member?.userId) member?.userId = null
        }
        blindDateResponseBacking?.memberInfoForHoldHands?.forEach { member ->
            if (message.userid == member?.userId) member?.userId = null
        }
    }

    /** 提交一次配对选择，失败时提示服务端返回的错误信息。 */
    fun submitChoice(targetUserId: String?) {
        if (targetUserId == null) return
        // Success is ignored; only a failed response with a non-empty message shows a toast, and
        // request errors are dropped silently.
        apiService.chooseBlindDate(RoomStateManager.getInstance().roomId, targetUserId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(obj: Any) {
                    val response = obj as VchatResponse<BlindDateResponse>
                    if (!response.isOk && !TextUtils.isEmpty(response.em)) {
                        ToastUtil.show(response.em)
                    }
                }
                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    /** 根据房间资料刷新房间的功能类型与资料。 */
    fun applyRoomProfile(profile: RoomProfileBean) {
        // Non-function rooms get function type 0; others get type 5.
        if (profile.isNotFunctionRoom) {
            RoomStateManager.getInstance().setFunctionRoomType(false)
            RoomStateManager.getInstance().setFunctionTypeWithFlag(0, false)
        } else {
            RoomStateManager.getInstance().setFunctionTypeWithFlag(5, false)
            RoomStateManager.getInstance().setFunctionRoomType(true)
        }
        RoomStateManager.getInstance().onRoomInfoChanged(profile)
        RoomStateManager.getInstance().refreshProfile(profile)
    }

    fun loadRoomData() {
        presenter.stopRoom(RoomStateManager.getInstance().roomId)
    }

    fun fetchRelationReward(roomId: String?, callback: (() -> Unit)?) {
        // A null or empty room id returns without a request, so the callback never runs.
        if (TextUtils.isEmpty(roomId)) return
        apiService.getRelationRewardConfig(roomId!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(obj: Any) {
                    val response = obj as VchatResponse<RelationRewardResponse>
                    // The stored value is replaced even when data is null; the callback then runs
                    // before the tab event is posted.
                    relationReward = response.data
                    callback?.invoke()
                    EventBusUtil.postEvent(PayloadEvent(relationReward?.bestPartnerTab))
                }
                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    // ---- 弹窗回调 ----

    private fun onHostMicDownClick(view: View?) {
        // Rapid repeat taps are ignored, so the host mic-down event is posted once.
        if (!DoubleClickInterceptor.isNoDoubleClick(view)) return
        EventBusUtil.postEvent(EventMessage("room_hoster_mic_down", null))
    }

    private fun onNormalMicCloseClick(view: View) {
        EventBusUtil.postEvent(EventMessage("room_normal_mic_close", null))
    }

    private fun onExitConfirmClick(block: (String) -> Unit, view: View) {
        block("exitWithConfirm")
    }

    // ---- 房间模块回调 ----

    override fun getModuleId(): Int = RoomPlayTemplate.BLIND_DATE_TYPE.layoutValue

    override fun isEnabled(): Boolean = matchFlowActive

    /**
     * Unknown commands return null; callers must cast the result to the type each key produces.
     */
    override fun handleCommand(command: String?, payload: Any?): Any? {
        return when (command) {
            "isGaming" -> isGaming()
            "getBlindDateResponse" -> blindDateResponse
            "getCurrentStageId" -> currentStageId
            "hasEmptyMicSeat" -> hasEmptyMicSeat()
            else -> null
        }
    }

    /**
     * Resets to the inactive state. The assignment goes through the setter, and both flag lists
     * are refilled to their fixed sizes.
     */
    override fun hide() {
        matchFlowActive = false
        blindDateResponse = null
        memberListCleared = false
        val emptySeat = false
        micSeatFlagsList.clear()
        repeat(9) { micSeatFlagsList.add(emptySeat) }
        holdHandFlagsList.clear()
        repeat(4) { holdHandFlagsList.add(emptySeat) }
    }

    override fun canHandleMessage(roomMessage: RoomMessage): Boolean = false

    /**
     * Only intercepts when the current user is on a mic. It returns true even when no activity is
     * available and no dialog appears; block receives "exitWithConfirm" only after the user
     * confirms.
     */
    override fun handleWithBlock(context: Context?, block: (String) -> Unit): Boolean {
        if (RoomMemberManager.getInstance().isSelfOnMic) {
            var msg = "游戏进行中，离开房间则自动下麦且心动值将清零"
            val stageId = blindDateResponseBacking?.currentStageId ?: 0
            when {
                // 介绍阶段沿用默认提示
                stageId == BlindDateStage.STEP_INTRODUCE.stepValue -> {}
                // Stages not listed here keep the default game-in-progress text.
                stageId == BlindDateStage.STEP_CHOOSE.stepValue ->
                    msg = "心动互选中，离开房间则自动下麦且心动值将清零"
                stageId == BlindDateStage.STEP_VINDICATE.stepValue ->
                    msg = "同频告白中，离开房间将解散同频cp且心动值将清零"
                stageId == BlindDateStage.STEP_HOLD_HANDS.stepValue ->
                    msg = "定情仪式中，离开房间将导致仪式失败且心动值将清零"
            }
            val activity = context ?: ActivityTracker.getTopActivity()
            if (activity != null) {
                val tip = msg
                HAlertDialog.createWithFourTexts(activity, "", tip, "取消", "确认离开", null) { view ->
                    onExitConfirmClick(block, view)
                }.show()
            }
            return true
        }
        return false
    }

    override fun canHandleUserInContext(userId: String, context: Context?): Boolean {
        // Checked before the game stage, so the host always gets the host-leave dialog, even
        // outside stages 1 to 4.
        if (RoomMemberManager.getInstance().isSelfOnHostMic) {
            HAlertDialog.createWithFourTexts(context, "", "主持离座将结束游戏\n麦上嘉宾都下麦", "取消", "确认离座",
                null) { view -> onHostMicDownClick(view) }.show()
            return true
        }
        // Outside stages 1 to 4 a guest gets no dialog and false is returned.
        if (isGaming()) {
            val stageId = currentStageId
            var msg = "游戏进行中，下麦后心动值将清零请谨慎下麦哦～"
            if (stageId != BlindDateStage.STEP_INTRODUCE.stepValue) {
                if (stageId == BlindDateStage.STEP_CHOOSE.stepValue) {
                    msg = "心动互选中，下麦后心动值将清零请谨慎下麦哦~"
                } else if (stageId == BlindDateStage.STEP_VINDICATE.stepValue) {
                    msg = "下麦后将解散同频cp,心动值将清零。请谨慎下麦~"
                } else if (stageId == BlindDateStage.STEP_HOLD_HANDS.stepValue) {
                    msg = "下麦将导致定情仪式失败心动值将清零，请谨慎下麦~"
                }
            }
            val tip = msg
            HAlertDialog.createWithFourTexts(context, "", tip, "取消", "下麦", null) { view ->
                onNormalMicCloseClick(view)
            }.show()
            return true
        }
        return false
    }

    override fun onMessage(roomMessage: RoomMessage, listener: RoomEventListener?) {
        when (roomMessage.eventType) {
            "micOffline" -> onMicOffline(roomMessage)
            "micOnline" -> if (matchFlowActive) updateMicSeat(roomMessage)
            "roomMarryProfile" -> {
                VLog.info("ROOM_MARRY_PROFILE",
                    "倒计时时间: ${blindDateResponseBacking?.countDownTime}")
                if (roomMessage.blindDate != null) {
                    VLog.info("ROOM_MARRY_PROFILE",
                        "message中的倒计时: ${roomMessage.blindDate?.countDownTime}")
                }
                // Worked case: cached countdown 30000 and incoming 24000 give a diff of -6000, abs
                // 6000 ≥ 5000, so the gap flag is set.
                if (roomMessage.blindDate != null && blindDateResponseBacking != null) {
                    val countDownTime = roomMessage.blindDate?.countDownTime ?: 0L
                    val existingTime = blindDateResponseBacking?.countDownTime ?: 0L
                    val diffTime = countDownTime - existingTime
                    VLog.error("ROOM_MARRY_PROFILE", "时间差: $diffTime")
                    timeGapExceeded = Math.abs(diffTime) >= 5000L
                }
                // Assigned through the setter so stage-100 seat clearing applies; a message
                // without blindDate clears the cache and marks the flow inactive.
                blindDateResponse = roomMessage.blindDate
                matchFlowActive = roomMessage.blindDate != null
                if (roomMessage.blindDate != null) {
                    RoomStateManager.getInstance().setFunctionType(6)
                }
                if (roomMessage.blindDate != null) {
                    EventBusUtil.postEvent(PayloadEvent(roomMessage.blindDate?.bestPartnerTab))
                }
            }
            else -> {}
        }
    }

    override fun activate() {
        fetchRelationReward(RoomStateManager.getInstance().roomId, null)
    }

    override fun refresh() {
        // The flow counts as active only when the room layout equals this module's id; otherwise
        // all cached state is reset.
        matchFlowActive = RoomStateManager.getInstance().roomResponse?.profile?.layout == getModuleId()
        if (!matchFlowActive) hide()
    }

    override fun deactivate() {
        // Reloads the cache from the room response through the same setter, so stage-100 clearing
        // applies here too.
        blindDateResponse = RoomStateManager.getInstance().roomResponse.blindDate
    }
}
