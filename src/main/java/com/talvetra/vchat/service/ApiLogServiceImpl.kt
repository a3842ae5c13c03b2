/*
 * Forwards API log events and flush requests to RoomServiceRouter, converting the numeric code to
 * a VchatLocalErrorType first; init does nothing.
 */
package com.talvetra.vchat.service

import android.content.Context
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.bb.common.service.ApiLogService
import com.talvetra.vchat.room.api.RoomServiceRouter

class ApiLogServiceImpl : ApiLogService {
    /**
     * The message may be null and is passed on unchanged.
     */
    override fun logApiEvent(category: String, message: String?, code: Int) {
        RoomServiceRouter.cacheLocalError(category, message, VchatLocalErrorType.convert(code))
    }

    override fun flushApiLogs() {
        RoomServiceRouter.flushLogs()
    }

    override fun init(context: Context?) {
    }
}
