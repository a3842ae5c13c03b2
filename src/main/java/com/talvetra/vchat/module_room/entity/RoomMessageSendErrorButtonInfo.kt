/*
 * Holds one button entry of RoomMessageSendErrorInfo; colours lists its
 * RoomMessageSendErrorButtonColor stops, and any field may be null.
 */
package com.talvetra.vchat.module_room.entity

import java.io.Serializable

data class RoomMessageSendErrorButtonInfo(

	val name: String?,
	val goto: String?,
	val source: String?,
	val type: String?,
	val colours: List<RoomMessageSendErrorButtonColor>?
) : Serializable
