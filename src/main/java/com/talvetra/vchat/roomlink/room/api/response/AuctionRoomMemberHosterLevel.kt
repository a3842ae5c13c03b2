/*
 * Serializable value with a required integer level plus nullable name, icon URL and icon goto
 * strings.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class AuctionRoomMemberHosterLevel(
    val level: Int,
    val name: String?,
    val iconUrl: String?,
    val iconGoto: String?
) : Serializable
