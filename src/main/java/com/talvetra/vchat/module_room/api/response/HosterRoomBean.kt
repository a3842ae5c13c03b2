/*
 * Room record where every field may be null except owner, which is required.
 */
package com.talvetra.vchat.module_room.api.response

data class HosterRoomBean(
        val roomid: String?,
        val roomName: String?,
        val goto: String?,
        val owner: OwnerBean,
        val label: String?
)
