/*
 * Serializable rank list entry holding only a nullable title string.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class RoomRankList(
    val title: String?
) : Serializable
