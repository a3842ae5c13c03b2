/*
 * Routes room and mic duration events from EventTracker into the room service's local error log.
 * After MainProcessInitTask and AccountServiceInitTask, run installs a RoomDurationListener as
 * EventTracker's listener and then registers EventTracker on the event bus. The listener ignores
 * every event except roomEnterEnd and micEnd. For those two it caches a record under a fixed key
 * and duration type, then flushes the logs at once.
 */
package com.talvetra.vchat.tasks

import android.app.Application
import android.text.TextUtils
import com.google.gson.Gson
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.launch.task.AppTask
import com.talvetra.vchat.launch.task.BaseTask
import com.talvetra.vchat.room.api.RoomServiceRouter
import com.talvetra.vchat.satistics.log.EventTracker
import com.talvetra.vchat.satistics.log.StatisticsLogger
import java.util.ArrayList

class LogStatsInitTask(private val application: Application) : AppTask() {
    override fun dependencies(): List<Class<out BaseTask?>?> {
        val classList: MutableList<Class<out BaseTask>> = ArrayList()
        classList.add(MainProcessInitTask::class.java)
        classList.add(AccountServiceInitTask::class.java)
        return classList
    }

    override fun run() {
        EventTracker.listener = RoomDurationListener()
        EventTracker.registerEventBus()
    }

    override fun runInMainProcess(): Boolean {
        return true
    }

    private class RoomDurationListener : StatisticsLogger {
        override fun onEvent(event: String?) {}
        override fun logEventWithParams(event: String?, params: Map<String?, Any?>?) {
            if (TextUtils.isEmpty(event)) {
                return
            }
            // A null params map is passed on as a null payload; otherwise Gson serializes the map,
            // so a map of time to 30 becomes {"time":30}.
            val json = if (params == null) {
                null
            } else {
                Gson().toJson(params)
            }
            // The match is exact and case-sensitive, so any other name, such as roomEnter, is
            // dropped without logging or flushing.
            if (event.equals("roomEnterEnd")) {
                // 房间时长日志
                RoomServiceRouter.cacheLocalError("user_in_room_time_duration", json, VchatLocalErrorType.ROOM_DURATION)
                RoomServiceRouter.flushLogs()
            } else if (event.equals("micEnd")) {
                // 上麦时长日志
                RoomServiceRouter.cacheLocalError("user_on_mic_time_duration", json, VchatLocalErrorType.MIC_DURATION)
                RoomServiceRouter.flushLogs()
            }
        }

        /**
         * Uses the same routing as logEventWithParams, but stores the caller's raw value string as
         * the payload with no JSON conversion.
         */
        override fun logEventWithValue(event: String?, value: String?) {
            if (TextUtils.isEmpty(event)) return
            if (event.equals("roomEnterEnd")) {
                // 房间时长日志
                RoomServiceRouter.cacheLocalError("user_in_room_time_duration", value, VchatLocalErrorType.ROOM_DURATION)
                RoomServiceRouter.flushLogs()
            } else if (event.equals("micEnd")) {
                // 上麦时长日志
                RoomServiceRouter.cacheLocalError("user_on_mic_time_duration", value, VchatLocalErrorType.MIC_DURATION)
                RoomServiceRouter.flushLogs()
            }
        }

        override fun logCommonParams(param: Map<String?, Any?>) {
        }
    }
}
