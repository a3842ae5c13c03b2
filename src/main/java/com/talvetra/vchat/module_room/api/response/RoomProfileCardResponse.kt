package com.talvetra.vchat.module_room.api.response

import com.talvetra.vchat.module_room.entity.RoomProfileCardUserInfo
import java.io.Serializable

/**
 * The room's profile card (room/profile card): its members, level icon, the week and day naming
 * users, and the viewer's relation to the room (relationStatus 0 = not following) and settle-in
 * state (below 0 = settle-in locked).
 */
data class RoomProfileCardResponse(
    var relationStatus: Int = -1,
    val settleInStatus: Int = -1,
    val userList: List<RoomProfileCardUserInfo>? = null,
    val levelIcon: String? = null,
    val weekNamingUser: RoomProfileCardUserInfo? = null,
    val dayNamingUser: RoomProfileCardUserInfo? = null
) : Serializable
