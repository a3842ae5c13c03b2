package com.talvetra.vchat.module_room.api.response

import java.io.Serializable

/**
 * A user on a room red bag: its sender, or one of those who opened it (avatar and name as shown
 * on the red bag dialog).
 */
data class RoomRedBagUser(
	val avatar: String?,
	val name: String?
) : Serializable
