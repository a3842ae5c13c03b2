/*
 * Forwards a caller-built event name and string payload unchanged to
 * EventTracker.recordEventValue.
 */
package com.talvetra.vchat.satistics.log

@Suppress("unused")
object RawEventLog {

    /**
     * 直接上报
     */
    fun logEvent(event: String, data: String) {
        EventTracker.recordEventValue(event, data)
    }


}
