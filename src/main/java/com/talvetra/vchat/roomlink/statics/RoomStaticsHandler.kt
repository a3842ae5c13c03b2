/*
 * Sends one room snapshot per message and then schedules the next, so a single what-0 message
 * keeps a loop running on the looper passed in; RoomStatics passes its background thread's looper.
 * RoomStatics starts the loop, and ends it by nulling its activity, which this handler checks
 * first. Each tick gathers CPU, frames, memory, battery, network, location, member count, effect
 * list and room fields into one mio_room_core_key event. It does so only while the activity is in
 * the foreground and a room id exists.
 */
package com.talvetra.vchat.roomlink.statics

import android.os.Handler
import android.os.Looper
import android.os.Message

import com.talvetra.miolibrary.util.ActivityCounter
import com.talvetra.miolibrary.util.DeviceJudge
import com.talvetra.miolibrary.util.NetworkUtil
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.satistics.log.EventTracker

import java.util.LinkedHashMap

/**
 * 定时上报房间性能和状态数据
 */
class RoomStaticsHandler(looper: Looper) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)

        // This return skips the reschedule; it is the exit from the loop after stopRoomStatics.
        if (RoomStatics.activity == null) {
            return
        }

        //关闭日志
        if (VchatCloundConfig.isRoomMonitorLog.not()) {
            // While monitoring is off, the loop keeps ticking without reporting, so reports resume
            // within one interval after the flag turns on.
            this.removeMessages(0)
            this.sendEmptyMessageDelayed(0, RoomStatics.refreshIntervalMs)
            return
        }
        try {
            // In the background, or with no room id, nothing is sent this tick, but the reschedule
            // below still runs.
            val roomId =
                if (ActivityCounter.isForeground(RoomStatics.activity)) RoomStateManager.getInstance().roomId else null
            if (roomId != null) {
                // LinkedHashMap keeps insertion order, so the debug log and the event list fields
                // in the order written here.
                val map = LinkedHashMap<String, Any>()

                map["appcpu"] = DeviceJudge.getCpuRate(AppEnvironment.context)
                map["frames"] = DeviceJudge.getFrames().toString()
                map["availMemory"] = DeviceJudge.getAvailMemory(AppEnvironment.context).toString()
                map["networkInfo"] =
                    NetworkUtil.getNetworkInfo(AppEnvironment.context).type
                map["memUsage"] = DeviceJudge.getMemUsage(AppEnvironment.context).toString()
                map["battery"] = DeviceJudge.getBattery(AppEnvironment.context).toString()
                map["roomId"] = roomId
                map["traceId"] = RoomStatics.traceId
                map["permanentRoom"] =
                    if (RoomStateManager.getInstance().isCustomMode) "2" else "1"
                val role = RoomMemberManager.getInstance().selfRoleName
                map["role"] = role

                map["memberCount"] =
                    RoomMemberManager.getInstance().getTotalMemberCount().toString()
                //利用位置
                map["lat"] = AppEnvironment.getLatitude().toString()
                map["lng"] = AppEnvironment.getLongitude().toString()
                map["roomType"] =
                    RoomStateManager.getInstance().functionType.toString()
                // An empty list is sent as an empty string; otherwise the list's toString form is
                // sent, with its size in the next field.
                map["effectList"] = if (RoomStatics.effectList.isEmpty()) "" else RoomStatics.effectList.toString()
                map["effectListSize"] = RoomStatics.effectList.size.toString()

                VLog.debug("RoomStaticsThreadHandler map:$map")
                EventTracker.recordEvent("mio_room_core_key", map)
            }
        } catch (e: Exception) {
        }
        // Clearing pending what-0 messages before sending keeps a single one scheduled, so ticks
        // do not multiply.
        this.removeMessages(0)
        this.sendEmptyMessageDelayed(0, RoomStatics.refreshIntervalMs)
    }
}
