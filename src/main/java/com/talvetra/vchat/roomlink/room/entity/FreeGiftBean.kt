/*
 * Serializable holder for a nullable button flag, countdown number and message.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class FreeGiftBean(
    val showButton: Boolean?,
    val countdown: Int?,
    val msg: String?
) : Serializable
