package com.talvetra.vchat.module_room

import com.talvetra.vchat.roomlink.room.RoomStateManager

/**
 * Checks the room state when a room page comes back: the block runs only while a room is joined.
 */
object RoomStateChecker {

    fun check(block: () -> Unit) {
        // With no joined room the block is skipped, not queued for later.
        if (RoomStateManager.getInstance().isRoomJoined) {
            block()
        }
    }
}
