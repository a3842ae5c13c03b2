/*
 * Holds a nullable list of FeedVoiceUploadPilot entries and, unlike its neighbours, is not
 * Serializable.
 */
package com.talvetra.vchat.feed.model.data.response

data class FeedVoiceIdentityResponse(
    val lists: List<FeedVoiceUploadPilot>?
)
