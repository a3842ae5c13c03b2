/*
 * Holds a nullable list of room members, a remain flag that defaults to false, and a required
 * integer limitCount.
 */
package com.talvetra.vchat.match.model.response

import java.io.Serializable

data class NewMatchRoomResponse(
    val users: List<NewMatchRoomMemberInfo>?,
    val remain: Boolean = false,
    val limitCount: Int
) : Serializable {
    override fun toString(): String {
        return "NewMatchRoomResponse(users=$users, remain=$remain, limitCount=$limitCount)"
    }
}
