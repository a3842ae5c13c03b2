/*
 * Pairs two nullable UserInfo106 values as left and right slots.
 */
package com.talvetra.vchat.module_room.entity

data class RoomItemInfo106(
    var left: UserInfo106?,
    var right: UserInfo106?
)
