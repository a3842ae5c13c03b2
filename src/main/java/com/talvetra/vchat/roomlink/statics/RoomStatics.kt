/*
 * Reports room monitoring events for one activity. One-shot report methods send join, exit,
 * pusher, player, foreground and summary events, and a background HandlerThread drives
 * RoomStaticsHandler to send a periodic snapshot. startRoomStatics must run first for the
 * snapshots. It registers this object on the activity's lifecycle, so ON_DESTROY calls
 * stopRoomStatics, which quits the thread and clears the shared state. The effect list, activity
 * and traceId are shared with the handler, which reads them on each tick. startRoomStatics and
 * every report method check VchatCloundConfig.isRoomMonitorLog first and return at once when it is
 * off.
 */
package com.talvetra.vchat.roomlink.statics

import android.os.HandlerThread

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.api.response.RoomStaticEffectInfo
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.satistics.log.EventTracker

import java.util.ArrayList
import java.util.HashMap
import java.util.UUID

/**
 * 频道监控
 */
object RoomStatics : LifecycleObserver {
    private var staticsThread: HandlerThread? = null
    private var staticsHandler: RoomStaticsHandler? = null
    /**
     * Filled by addEffect and shrunk by removeEffectByUrl; the handler reports its contents and
     * size on each tick, and start and stop both clear it.
     */
    var effectList: MutableList<RoomStaticEffectInfo> = ArrayList()
        private set
    /**
     * 新增特效
     */
    fun addEffect(info: RoomStaticEffectInfo?) {

        // Null input is ignored; each call appends, so the same effect added twice is kept twice.
        if (info == null) return
        VLog.debug("RoomStatics", info.toString())

        effectList.add(info)
    }

    /**
     * 移除特效
     */
    fun removeEffectByUrl(url: String?) {
        if (effectList.isEmpty()) {
            return
        }
        // A null or empty URL removes nothing.
        if (StringUtil.isEmpty(url)) {
            return
        }
        val iterator = effectList.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            // Only the first effect with a matching URL is removed, even when several share it.
            if (next.url == url) {
                VLog.debug("RoomStatics", "remove url:$url")
                // The removal goes through the list instead of the iterator, and return follows at
                // once, so the iterator is never advanced after the list has changed.
                effectList.remove(next)
                return
            }
        }
    }

    /**
     * Activity of the current session; RoomStaticsHandler treats null as the signal to stop its
     * periodic loop.
     */
    var activity: FragmentActivity? = null
        private set
    /**
     * Shared by every event of one room visit. reportJoinRoom sets it, and each report and each
     * handler tick reads it.
     */
    var traceId: String = ""
        private set

    /**
     * The private setter is never used in this object, so ticks are always 15 * 1000 = 15000 ms
     * apart.
     */
    var refreshIntervalMs: Long = 15 * 1000L
        private set
    fun startRoomStatics(activity: FragmentActivity?) {
        if (!VchatCloundConfig.isRoomMonitorLog) {
            return
        }
        VLog.debug("RoomStatics", "startRoomStatics")
        if (activity == null) {
            return
        }
        // A session that is still running is ended before a new one starts.
        stopRoomStatics()
        effectList.clear()
        // Observing the lifecycle lets this activity's ON_DESTROY end the session through
        // stopRoomStatics.
        activity.lifecycle.addObserver(this)
        this.activity = activity
        // Each session gets its own thread, whose looper carries the periodic messages.
        staticsThread = HandlerThread("RoomStaticsThread").apply { start() }
        if (staticsThread == null) {
            return
        }
        staticsHandler = RoomStaticsHandler(staticsThread!!.looper)
        staticsHandler?.apply {
            removeMessages(0)
            // The first snapshot comes one interval (15000 ms) after start; after that the handler
            // reschedules itself with message what 0.
            this.sendEmptyMessageDelayed(0, refreshIntervalMs)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun stopRoomStatics() {
        VLog.debug("RoomStatics", "stopRoomStatics")
        activity?.lifecycle?.removeObserver(this)
        staticsThread?.quit()
        staticsThread = null

        staticsHandler?.removeMessages(0)
        staticsHandler = null

        // With activity null, a handler message that still runs returns without rescheduling,
        // which ends the loop.
        activity = null

        effectList.clear()
    }

    //进入直播间
    fun reportJoinRoom() {
        if (!VchatCloundConfig.isRoomMonitorLog) {
            return
        }
        val roomId =
            RoomStateManager.getInstance().roomId ?: return
        resetTraceId()
        traceId = UUID.randomUUID().toString()
        val param = HashMap<String, Any>()
        param["roomId"] = roomId
        param["traceId"] = traceId
        // permanentRoom is "2" in custom mode and "1" otherwise; every report here and the handler
        // use the same rule.
        param["permanentRoom"] =
            if (RoomStateManager.getInstance().isCustomMode) "2" else "1"
        val role = RoomMemberManager.getInstance().selfRoleName
        param["role"] = role
        EventTracker.recordEvent("user_join_room", param)
    }


    /**
     * Reuses the traceId of the last reportJoinRoom and leaves it in place, so later events keep
     * the same value.
     */
    fun reportExitRoom() {
        if (!VchatCloundConfig.isRoomMonitorLog) {
            return
        }
        val roomId =
            RoomStateManager.getInstance().roomId ?: return
        val param = HashMap<String, Any>()
        param["roomId"] = roomId
        param["traceId"] = traceId
        param["permanentRoom"] =
            if (RoomStateManager.getInstance().isCustomMode) "2" else "1"
        val role = RoomMemberManager.getInstance().selfRoleName
        param["role"] = role
        EventTracker.recordEvent("user_exit_room", param)
    }

    //直播开始
    fun reportPusherStart() {
        if (!VchatCloundConfig.isRoomMonitorLog) {
            return
        }
        val roomId =
            RoomStateManager.getInstance().roomId ?: return
        val param = HashMap<String, Any>()
        param["roomId"] = roomId
        param["traceId"] = traceId
        param["permanentRoom"] =
            if (RoomStateManager.getInstance().isCustomMode) "2" else "1"
        val role = RoomMemberManager.getInstance().selfRoleName
        param["role"] = role
        EventTracker.recordEvent("pusher_start", param)
    }

    /**
     * Adds errorId and errorMsg, passed through as given, to the common fields.
     */
    fun reportPusherError(errorId: String, errorMsg: String) {
        if (!VchatCloundConfig.isRoomMonitorLog) {
            return
        }
        val roomId =
            RoomStateManager.getInstance().roomId ?: return
        val param = HashMap<String, Any>()
        param["roomId"] = roomId
        param["traceId"] = traceId
        param["permanentRoom"] =
            if (RoomStateManager.getInstance().isCustomMode) "2" else "1"
        val role = RoomMemberManager.getInstance().selfRoleName
        param["role"] = role
        param["errorMsg"] = errorMsg
        param["errorId"] = errorId
        EventTracker.recordEvent("pusher_error", param)
    }
    /**
     * Same common fields as reportPusherStart, under the pusher_success event.
     */
    fun reportPusherSuccess() {
        if (!VchatCloundConfig.isRoomMonitorLog) {
            return
        }
        val roomId =
            RoomStateManager.getInstance().roomId ?: return
        val param = HashMap<String, Any>()
        param["roomId"] = roomId
        param["traceId"] = traceId
        param["permanentRoom"] =
            if (RoomStateManager.getInstance().isCustomMode) "2" else "1"
        val role = RoomMemberManager.getInstance().selfRoleName
        param["role"] = role
        EventTracker.recordEvent("pusher_success", param)
    }

    /**
     * 前后台
     *
     * foreground     前后台情况
     */
    fun reportSwitchForeground(foreground: String) {
        if (!VchatCloundConfig.isRoomMonitorLog) {
            return
        }
        val roomId =
            RoomStateManager.getInstance().roomId ?: return
        val param = HashMap<String, Any>()
        param["roomId"] = roomId
        param["traceId"] = traceId
        param["permanentRoom"] =
            if (RoomStateManager.getInstance().isCustomMode) "2" else "1"
        val role = RoomMemberManager.getInstance().selfRoleName
        param["role"] = role
        param["foreground"] = foreground

        EventTracker.recordEvent("switch_foreground", param)
    }

    /**
     * 直播摘要统计
     */
    fun reportLiveSummary() {
        if (!VchatCloundConfig.isRoomMonitorLog) {
            return
        }
        val roomId =
            RoomStateManager.getInstance().roomId ?: return
        val param = HashMap<String, Any>()
        param["roomId"] = roomId
        param["traceId"] = traceId
        param["permanentRoom"] =
            if (RoomStateManager.getInstance().isCustomMode) "2" else "1"
        val role = RoomMemberManager.getInstance().selfRoleName
        param["role"] = role
        EventTracker.recordEvent("live_summary", param)
    }


    /**
     * Player counterpart of reportPusherStart, with the same fields.
     */
    fun reportPlayerStart() {
        if (!VchatCloundConfig.isRoomMonitorLog) {
            return
        }
        val roomId =
            RoomStateManager.getInstance().roomId ?: return
        val param = HashMap<String, Any>()
        param["roomId"] = roomId
        param["traceId"] = traceId
        param["permanentRoom"] =
            if (RoomStateManager.getInstance().isCustomMode) "2" else "1"
        val role = RoomMemberManager.getInstance().selfRoleName
        param["role"] = role
        EventTracker.recordEvent("player_start", param)
    }
    /**
     * Player counterpart of reportPusherError, adding errorId and errorMsg.
     */
    fun reportPlayerError(errorId: String, errorMsg: String) {
        if (!VchatCloundConfig.isRoomMonitorLog) {
            return
        }
        val roomId =
            RoomStateManager.getInstance().roomId ?: return
        val param = HashMap<String, Any>()
        param["roomId"] = roomId
        param["traceId"] = traceId
        param["permanentRoom"] =
            if (RoomStateManager.getInstance().isCustomMode) "2" else "1"
        val role = RoomMemberManager.getInstance().selfRoleName
        param["role"] = role
        param["errorMsg"] = errorMsg
        param["errorId"] = errorId
        EventTracker.recordEvent("player_error", param)
    }
    /**
     * Player counterpart of reportPusherSuccess.
     */
    fun reportPlayerSuccess() {
        if (!VchatCloundConfig.isRoomMonitorLog) {
            return
        }
        val roomId =
            RoomStateManager.getInstance().roomId ?: return
        val param = HashMap<String, Any>()
        param["roomId"] = roomId
        param["traceId"] = traceId
        param["permanentRoom"] =
            if (RoomStateManager.getInstance().isCustomMode) "2" else "1"
        val role = RoomMemberManager.getInstance().selfRoleName
        param["role"] = role
        EventTracker.recordEvent("player_success", param)
    }

    private fun resetTraceId() {

        traceId = ""
    }
}
