package com.talvetra.vchat.roomlink.room.api.response

/**
 * The kinds of entries of the room's income list ([RoomInComeInfo.type]).
 */
enum class RoomInComeType(val value: String) {
    /**
     * Match RoomInComeInfo.type against value, not against the enum's name.
     */
    HOST_TYPE("host"),
    ROOM_INCOME("room")
}
