package com.talvetra.vchat.satistics.log

/**
 * Feed label statistics: a tap on a hot label in the discover topic list.
 */
object StatisticsHelper {
    @JvmStatic
    fun logHotLabelClick(labelId: String?) {
        EventTracker.recordEvent("feed_hot_label_click", mapOf("labelid" to (labelId ?: "")))
    }
}
