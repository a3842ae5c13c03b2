/*
 * Holds a gift count together with an optional display name.
 */
package com.talvetra.vchat.roomlink.room.entity

data class RoomGiftGiveNum(
    val num: Int,
    val name: String?
)
