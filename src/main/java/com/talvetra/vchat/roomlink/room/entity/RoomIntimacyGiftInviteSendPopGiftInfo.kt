/*
 * Carries nullable bid, image, name and price strings; any field may be null.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class RoomIntimacyGiftInviteSendPopGiftInfo(
    val bid: String?,
    val image: String?,
    val name: String?,
    val price: String?
) : Serializable
