package com.talvetra.vchat.module_room.api.response

import java.io.Serializable

/**
 * 仅包含是否自定义
 */
data class RoomCustomBackgroundResponse(
	val custom: Boolean
): Serializable
