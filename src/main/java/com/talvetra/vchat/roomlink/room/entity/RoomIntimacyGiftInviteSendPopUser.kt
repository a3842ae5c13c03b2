/*
 * Bundles a nullable userId, name and avatar as a Serializable value type.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class RoomIntimacyGiftInviteSendPopUser(
    val userId: String?,
    val name: String?,
    val avatar: String?
) : Serializable
