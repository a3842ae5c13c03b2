package com.talvetra.vchat.satistics.log

/**
 * Events of the voice-identity feed publishing: the publish prompt shown and the voice feed
 * published.
 */
object StatisticsLog {

    fun voicePublishDialogShow() {
        // Both events carry no parameters; their ids are camelCase, unlike the im_ events.
        EventTracker.onEvent("voicePublishDialogShow")
    }

    fun voiceFeedPublish() {
        EventTracker.onEvent("voiceFeedPublish")
    }
}
