/*
 * Holds the current group PK stage data in a singleton room module, runs a one-second countdown on
 * the main handler and reports the remaining seconds to a single listener. A "pkStageChangeInfo"
 * message goes through setPkDataItem, which passes mic config and seat users to the room managers,
 * stores the item and restarts the countdown. Three join or change-team request types are
 * forwarded to PkEventDispatcher. refresh compares the room's layout with the group PK layout and
 * clears everything through hide when they differ.
 */
package com.talvetra.vchat.module_room.grouppk.data

import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.module_room.grouppk.PkEventDispatcher
import com.talvetra.vchat.module_room.grouppk.event.GroupPkEvent
import com.talvetra.vchat.roomlink.room.RoomEventListener
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.roomlink.room.entity.RoomPkDataItem
import com.talvetra.vchat.roomlink.room.template.RoomModule

object GroupPkController : RoomModule() {

    interface CountdownListener {
        fun onCountdown(seconds: Int)
    }

    /**
     * Set only by checkPkLayout and cleared by hide; isEnabled returns it.
     */
    private var pkActive = false
    private var pkDataItem: RoomPkDataItem? = null
    private var listener: CountdownListener? = null
    /**
     * One shared Runnable instance, so the remove in startTicker can cancel a tick that is still
     * pending.
     */
    private val tickTask = Runnable { onTick() }

    val isPkActive: Boolean get() = pkActive
    val pkDataItem2: RoomPkDataItem? get() = pkDataItem

    /**
     * With null, the room managers are not updated, but null is still stored and the countdown is
     * refreshed, which reports 0 and starts no ticker.
     */
    fun setPkDataItem(pkDataItem: RoomPkDataItem?) {
        if (pkDataItem != null) {
            RoomStateManager.getInstance().setMicConfig(pkDataItem.micConfig)
            RoomMemberManager.getInstance().updateMembers(pkDataItem.seatUserList)
        }
        GroupPkController.pkDataItem = pkDataItem
        refreshCountdown()
    }

    fun setCountdownListener(listener: CountdownListener?) {
        this.listener = listener
    }

    // Counts the remaining PK time down by one second and reschedules itself while time is left.
    private fun onTick() {
        // With endTime 3 the listener gets 2, 1 and 0 one second apart; the tick that reports 0
        // still reschedules, and the next tick sees 0 and stops.
        if ((pkDataItem?.endTime ?: 0) > 0) {
            pkDataItem?.let { it.endTime-- }
            listener?.onCountdown(pkDataItem?.endTime ?: 0)
            startTicker()
        }
    }

    fun refreshCountdown() {
        // A negative endTime reports nothing. Zero reports 0 without ticking. A positive value
        // reports at once, then ticks.
        if ((pkDataItem?.endTime ?: 0) >= 0) listener?.onCountdown(pkDataItem?.endTime ?: 0)
        if ((pkDataItem?.endTime ?: 0) > 0) startTicker()
    }

    private fun startTicker() {
        // Removing before posting keeps only one tick pending, so repeated refreshes do not speed
        // up the countdown.
        ThreadPool.getMainHandler().remove(tickTask)
        ThreadPool.getMainHandler().postDelayed(tickTask, 1000L)
    }

    private fun checkPkLayout() {
        val layoutType = RoomPlayTemplate.GROUP_PK_TYPE.layoutValue
        val roomData = RoomStateManager.getInstance().roomResponse
        // A missing room response or profile gives null here, which counts as inactive.
        pkActive = layoutType == roomData?.profile?.layout
        if (!pkActive) {
            hide()
        }
    }

    override fun canHandleMessage(roomMessage: RoomMessage): Boolean = false

    override fun onMessage(roomMessage: RoomMessage, listener: RoomEventListener?) {
        // Event types not listed here are ignored.
        when (roomMessage.eventType) {
            "pkApplyJoinMicTeamToHost", "pkApplyChangeTeamToUser", "pkApplyJoinTeamToHost" ->
                PkEventDispatcher.dispatch(roomMessage)

            "pkStageChangeInfo" -> setPkDataItem(roomMessage.stageInfo)
        }
    }

    override fun getModuleId(): Int = RoomPlayTemplate.GROUP_PK_TYPE.layoutValue

    override fun activate() {
        val roomId = RoomStateManager.getInstance().roomId
        // GroupPkEvent is posted only from the callback that PkDataManager passes to the store's
        // stage-info request.
        PkDataManager.scheduleAction(roomId) {
            EventBusUtil.postEvent(GroupPkEvent())
        }
    }

    override fun deactivate() {}

    override fun refresh() {
        checkPkLayout()
    }

    override fun isEnabled(): Boolean = pkActive

    override fun hide() {
        pkActive = false
        setPkDataItem(null)
    }
}
