/*
 * Holds a nullable title and goTo string as a Serializable value object.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class RoomIntimacyGiftInviteSendPopBtnInfo(
    val title: String?,
    val goTo: String?
) : Serializable
