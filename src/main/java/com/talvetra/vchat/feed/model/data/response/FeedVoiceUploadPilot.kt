/*
 * Holds a nullable title and sonic_text, and a colour typed as non-null.
 */
package com.talvetra.vchat.feed.model.data.response

data class FeedVoiceUploadPilot(
    val title: String?,
    val sonic_text: String?,
    val colour: String
)
