package com.talvetra.vchat.module_room.api.response

import java.io.Serializable

/**
 * @param hostInGuild 房主是否有派会
 * @param ownerInGuild 当前用户是否为派会会长
 * @param superRoom 是否是超级房间
 * */
data class RoomManageCheckResponse(
    val hostInGuild: Boolean,
    val ownerInGuild: Boolean,
    val superRoom: Boolean,
) : Serializable
