/*
 * Holds one gradient stop of a button, a point and a value, both nullable.
 */
package com.talvetra.vchat.module_room.entity

import java.io.Serializable

data class RoomMessageSendErrorButtonColor(

	val point: String?,
	val value: String?
) : Serializable
