/*
 * Holds a notice's title and text, either of which may be null.
 */
package com.talvetra.vchat.module_room.api.response

data class SuperRoomNoticeInfo(
    val title:String?,
    val text: String?
) {
}
