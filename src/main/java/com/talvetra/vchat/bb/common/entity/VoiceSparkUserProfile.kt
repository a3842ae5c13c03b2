/*
 * Extends the shared profile type with one integer custom field, kept Serializable.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class VoiceSparkUserProfile(
    val custom: Int,
) : BaseProfileNoCompanionResponse.Profile(), Serializable
