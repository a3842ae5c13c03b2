package com.talvetra.vchat.satistics.log

/**
 * Exposure events: a user shown at a place (where), with its kind and an optional extra value.
 */
object ExposureLogger {
    @JvmStatic
    fun logExposure(userId: String?, type: String, where: String, extra: String?) {
        val params: MutableMap<String, Any> = HashMap()
        // A null userId is sent as empty; extra is added only when it is not null.
        params["remoteid"] = userId ?: ""
        params["type"] = type
        params["where"] = where
        if (extra != null) params["extra"] = extra
        EventTracker.recordEvent("user_exposure", params)
    }
}
