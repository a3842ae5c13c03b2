package com.talvetra.vchat.roomlink.room

/**
 * A room member's display info by type, read from the member the room holds. Type 4 is the
 * member's level icon; other types have none.
 */
object RoomInfoProvider {

    @JvmStatic
    fun getInfo(type: Int, userId: String?): String? {
        // Null for any type but 4, a null id, an unknown member or a member without rights.
        if (type != 4 || userId == null) return null
        return RoomMemberManager.getInstance().getMember(userId)?.userRights?.levelIcon
    }
}
