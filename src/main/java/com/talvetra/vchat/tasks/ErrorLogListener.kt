/*
 * Forwards error events to the room service: when the network is up and the type string matches a
 * VchatLocalErrorType value, the error is cached and the logs are flushed at once.
 */
package com.talvetra.vchat.tasks

import android.text.TextUtils
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.framework.error.ErrorListener
import com.talvetra.vchat.room.api.RoomServiceRouter

class ErrorLogListener : ErrorListener {
    override fun onEvent(category: String, log: String, type: String) {
        // Offline events are dropped, not queued.
        if (!DeviceInfo.isNetworkAvailable()) {
            return
        }
        for (errorType in VchatLocalErrorType.values()) {
            if (TextUtils.equals(errorType.value, type)) {
                RoomServiceRouter.cacheLocalError(category, log, errorType)
                RoomServiceRouter.flushLogs()
                // Stopping at the first match caches the error only once.
                break
            }
        }
    }

    /**
     * Exceptions reported to this listener are ignored.
     */
    override fun onException(e: Exception) {

    }
}
