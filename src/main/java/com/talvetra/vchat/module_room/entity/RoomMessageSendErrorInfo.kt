/*
 * Top-level error payload with nullable texts and a nullable list of button entries.
 */
package com.talvetra.vchat.module_room.entity

import java.io.Serializable

/**
 * The nested button and colour types are also Serializable.
 */
data class RoomMessageSendErrorInfo(

	val title: String?,
	val desc: String?,
	val source: String?,
	val type: String?,
	val buttons: List<RoomMessageSendErrorButtonInfo>?
) : Serializable
