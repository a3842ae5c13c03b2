/*
 * Holds an optional list of quick-reply voice items from a response.
 */
package com.talvetra.vchat.module_im.resonance

data class QuickReplyVoiceIdentityResponse(
    val lists: List<QuickReplyVoiceUploadPilot>?
)
