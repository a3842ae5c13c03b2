/*
 * Wraps a list of UserInRomStatus entries; the list may be null, not only empty.
 */
package com.talvetra.vchat.module_room.api.response

import java.io.Serializable

data class UserInRoomStatusResponse(
    val users: List<UserInRomStatus>?
) : Serializable
