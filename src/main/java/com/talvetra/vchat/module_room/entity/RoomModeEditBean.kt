/*
 * Holds five nullable, mutable strings for a room's mode, tag, topic and id.
 */
package com.talvetra.vchat.module_room.entity

data class RoomModeEditBean(
    var mode: String?, var modeName: String?, var tagId: String?,
    var topic: String?, var roomId: String?
)
