/*
 * Keeps the state of a blind-date room mode in one singleton room module: the latest
 * MarryV2Response, its stage, its reward-stage info and an active flag tied to the room layout.
 * Responses come in through setMarryResponse or through "marryV2Change" room messages, and both
 * paths post a PayloadEvent carrying bestPartnerTab. The query helpers read the stored response's
 * mic snapshot, mutual-select map, mic values and publish list to build display texts and values.
 * The active flag changes only through refreshActive, which refresh calls, and through hide, which
 * clears the flag and the stage but keeps the stored response.
 */
package com.talvetra.vchat.module_room.marry.data

import android.content.Context
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.util.collection.ListUtil
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.roomlink.event.PayloadEvent
import com.talvetra.vchat.roomlink.room.RoomEventListener
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.MarryDateMember
import com.talvetra.vchat.roomlink.room.api.response.MarryPublishMember
import com.talvetra.vchat.roomlink.room.api.response.MarryV2Response
import com.talvetra.vchat.roomlink.room.api.response.MarryV2RewardStageInfo
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.roomlink.room.template.RoomModule
import com.talvetra.vchat.util.DoubleClickInterceptor

object MarryStateManager : RoomModule() {

    private var stage: String? = null
    private var marryResponse: MarryV2Response? = null
    private var rewardStageInfo: MarryV2RewardStageInfo? = null
    private var active: Boolean = false

    fun getStage(): String? = stage

    @JvmStatic
    fun isActive(): Boolean = active

    @JvmStatic
    fun refreshActive() {
        val layout = RoomPlayTemplate.BLIND_DATE_V2_TYPE.layoutValue
        val roomResponse = RoomStateManager.getInstance().roomResponse
        // Active only when the current room profile's layout equals the blind-date v2 layout
        // value; a null room response or profile also counts as inactive and triggers hide().
        active = roomResponse?.profile?.layout == layout
        if (!active) {
            hide()
        }
    }

    fun getMarryResponse(): MarryV2Response? = marryResponse

    fun setMarryResponse(resp: MarryV2Response?) {
        marryResponse = resp
        stage = resp?.stage
        rewardStageInfo = resp?.marryV2RewardStageInfo
        EventBusUtil.postEvent(PayloadEvent(resp?.bestPartnerTab))
    }

    /**
     * A null message or null resp clears both the response and the stage, and the event is still
     * posted with a null payload.
     */
    private fun updateFromMessage(message: RoomMessage?) {
        marryResponse = message?.resp
        stage = message?.resp?.stage
        EventBusUtil.postEvent(PayloadEvent(marryResponse?.bestPartnerTab))
    }

    fun getMutualSelect(userId: String?): String? {
        if (userId == null) return null
        return marryResponse?.userMutualSelectMap?.get(userId)
    }

    // Counts each pair of users who selected each other once
    fun countMutualSelects(): Int {
        var count = 0
        marryResponse?.userMutualSelectMap?.let { map ->
            val processed = mutableListOf<String>()
            for ((key, _) in map) {
                if (processed.contains(key)) continue
                val mutual = getMutualSelect(key)
                // A pair counts only when the key's choice is non-empty and that choice maps back
                // to the key. For example, with {A:B, B:A, C:A}, A counts and adds B; B is
                // skipped; C's choice A maps to B, not C, so the result is 1.
                if (!StringUtil.isEmpty(mutual) && StringUtil.isEqualStrings(getMutualSelect(mutual), key)) {
                    processed.add(mutual!!)
                    count++
                }
            }
        }
        return count
    }

    fun getUnlockEffectText(): String? {
        val userId = ServiceManager.accountRouterService?.userId
        val partner = getMutualSelect(userId)
        // Requires the current user to be in the mic snapshot and to have a non-empty mutual
        // partner; otherwise the result is null.
        return if (isInMicSnapshot(ServiceManager.accountRouterService?.userId) && !StringUtil.isEmpty(partner)) {
            val totalValue = getTotalMicValue(partner)
            rewardStageInfo?.stageInfoList?.let { list ->
                for (i in list.indices) {
                    // A null entry ends the whole function with null, not just the loop.
                    val stage = list[i] ?: return null
                    // Ranges are half-open [min, max), but the last stage also accepts any total
                    // at or above its min. For example, with stages [0,100) and [100,500), a total
                    // of 700 matches the last stage.
                    if ((totalValue >= stage.min && totalValue < stage.max) || (i+1 == list.size && totalValue >= stage.min)) {
                        return "你与${getExtraMicNum(partner!!)}号嘉宾可解锁${stage.stageName}动效"
                    }
                }
            }
            null
        } else null
    }

    private fun getTotalMicValue(partnerUid: String?): Long {
        val selfValue = marryResponse?.micUserValueMap?.get(
            ServiceManager.accountRouterService?.userId
        ) ?: 0L
        val partnerValue = marryResponse?.micUserValueMap?.get(partnerUid) ?: 0L
        // Missing entries count as 0, so a user without a value adds nothing to the sum.
        return selfValue + partnerValue
    }

    fun getExtraMicNum(selectUid: String): String? {
        if (!ListUtil.isListEmpty(marryResponse?.micSnapshotList)) {
            marryResponse?.micSnapshotList?.let { list ->
                for (i in list.indices) {
                    list[i]?.let {
                        // The displayed number is micNum minus one, so micNum 3 gives "2"; a user
                        // at micNum 1 or lower, or one absent from the snapshot, yields null.
                        if (it.userId == selectUid && it.micNum > 1) {
                            return "${it.micNum - 1}"
                        }
                    }
                }
            }
        }
        return null
    }

    fun isInMicSnapshot(userId: String?): Boolean {
        if (userId == null) return false
        if (!ListUtil.isListEmpty(marryResponse?.micSnapshotList)) {
            marryResponse?.micSnapshotList?.let { list ->
                for (i in list.indices) {
                    list[i]?.let {
                        if (it.userId == userId) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    // Chinese numeral for the current round: one plus the number of published members with status 1
    fun getPublishCountText(): String {
        var index = 1
        if (!ListUtil.isListEmpty(marryResponse?.publishList)) {
            marryResponse?.publishList?.let { list ->
                for (i in list.indices) {
                    list[i]?.let {
                        if (it.status == 1) {
                            index++
                        }
                    }
                }
            }
        }
        // Any count above 4 falls through to the else branch. For example, four members with
        // status 1 give index 5 and therefore "一".
        return when (index) {
            (2) -> "二"
            (3) -> "三"
            (4) -> "四"
            else -> "一"
        }
    }

    fun getMicValue(userId: String?): Long {
        if (userId == null) return 0L
        return marryResponse?.micUserValueMap?.let { map ->
            map[userId] ?: 0L
        } ?: 0L
    }

    fun findPublishMember(userId: String?): MarryPublishMember? {
        if (userId == null) return null
        if (!ListUtil.isListEmpty(marryResponse?.publishList)) {
            marryResponse?.publishList?.let { list ->
                for (i in list.indices) {
                    val member = list[i]
                    // A member matches on either userId or userId2, and the first match in list
                    // order is returned.
                    if (member?.userId == userId || member?.userId2 == userId) {
                        return member
                    }
                }
            }
        }
        return null
    }

    fun formatValue(l: Long): String {
        // Values above 9999 are shown in units of ten thousand with one truncated decimal: 12345
        // becomes "1" + "." + (2345 / 1000 = 2) + "w" = "1.2w". The decimal is cut off, not
        // rounded, and 9999 or any negative value is printed as is.
        return if (l > 9999) {
            "" + l / 10000 + "." + l % 10000 / 1000 + "w"
        } else {
            "" + l
        }
    }

    /**
     * Overwrites the fields of oldMember in place, so any holder of that object sees the new
     * values; a null newMember resets every copied field to null or 0.
     */
    fun copyMember(oldMember: MarryDateMember, newMember: MarryDateMember?) {
        if (newMember == null) {
            oldMember.userId = null
            oldMember.micNum = 0
            oldMember.name = null
            oldMember.avatar = null
            oldMember.sex = null
            oldMember.decorators = null
            oldMember.micwave = null
            oldMember.value = 0L
            oldMember.mic = null
        } else {
            oldMember.userId = newMember.userId
            oldMember.micNum = newMember.micNum
            oldMember.name = newMember.name
            oldMember.avatar = newMember.avatar
            oldMember.sex = newMember.sex
            oldMember.decorators = newMember.decorators
            oldMember.micwave = newMember.micwave
            oldMember.value = newMember.value
            oldMember.mic = newMember.mic
        }

    }

    @JvmStatic
    fun getRankGoto(): String? {
        return marryResponse?.rankGoto
    }

    override fun getModuleId(): Int {
        return RoomPlayTemplate.BLIND_DATE_V2_TYPE.layoutValue
    }

    override fun activate() {
        // The callback passed to the info request is empty, so nothing in this call stores the
        // result.
        BlindDateApiHelperV2.getBlindDateInfo(RoomStateManager.getInstance().roomId) {  }
    }

    override fun deactivate() {
    }

    override fun refresh() {
        refreshActive()
    }

    override fun canHandleMessage(roomMessage: RoomMessage): Boolean {
        return false
    }

    override fun onMessage(roomMessage: RoomMessage, listener: RoomEventListener?) {
        // Only "marryV2Change" events update state; every other event type is ignored.
        if (roomMessage.eventType == "marryV2Change") {
            updateFromMessage(roomMessage)
        }
    }

    override fun isEnabled(): Boolean {
        return active
    }

    /**
     * The stored response and reward-stage info are kept, so the getters still return the last
     * data after hiding.
     */
    override fun hide() {
        active = false
        stage = null
    }

    override fun handleWithBlock(context: Context?, block: (String) -> Unit): Boolean {
        // Returns true whenever a link application is pending, even if no context is found and no
        // dialog is shown; otherwise it returns false and leaves the exit to the caller.
        return if (RoomStateManager.getInstance().pendingRelease) {
            // Falls back to the top activity when the caller passes no context.
            val context = context ?: ActivityTracker.getTopActivity()
            context?.let {
                HAlertDialog.createWithFourTexts(it,
                    "",
                    "当前正在申请连线中，确定现在离开房间吗",
                    "继续等待",
                    "确认离开",
                    null) {
                    // Repeated rapid clicks are ignored, so block receives "exitWithConfirm" only
                    // once per real click.
                    if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@createWithFourTexts
                    block("exitWithConfirm")
                }.show()
            }
            true
        } else {
            false
        }
    }

}
