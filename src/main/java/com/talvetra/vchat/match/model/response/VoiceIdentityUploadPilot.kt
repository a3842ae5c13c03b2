/*
 * Wraps a nullable list of UploadPilot entries, so a null list and an empty list can differ.
 */
package com.talvetra.vchat.match.model.response

data class VoiceIdentityUploadPilot(
    val lists: List<UploadPilot>?
)
