/*
 * Describes a stone with a nullable name and colour and an integer percent.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class VoiceStoneInfo(
    val name: String?,
    val colour: String?,
    val percent : Int
) : Serializable
