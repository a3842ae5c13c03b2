package com.talvetra.vchat.module_room.api.response

import java.io.Serializable

/**
 * 红包及领取用户列表
 */
data class RoomCommonRedBagUserListResponse(
	val receiveUserList: List<RoomRedBagUser>?,
	val sendUser: RoomRedBagUser?
): Serializable
