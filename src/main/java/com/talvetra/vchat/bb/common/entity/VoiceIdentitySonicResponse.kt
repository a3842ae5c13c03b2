/*
 * Immutable Serializable profile record pairing basic user fields with an optional
 * VoiceIdentitySonic.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class VoiceIdentitySonicResponse(
    val userid: String?,
    val age: Int,
    val sex: String?,
    val name: String?,
    val avatar: String?,
    val offical: Int,
    val decorators: List<String>?,
    val sonic: VoiceIdentitySonic?
) : Serializable
