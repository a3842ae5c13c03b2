/*
 * Serializable value holding a tone name, an integer percent and a colour string.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class VoiceIdentityMainTones(
    val name: String?,
    val percent: Int,
    val colour: String?
) : Serializable
