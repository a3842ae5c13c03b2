/*
 * Holds one serializable bottom-control entry with an optional integer mapping list.
 */
package com.talvetra.vchat.module_room.entity

import java.io.Serializable

data class RoomBottomControlItemBean(
    val name: String?,
    val icon: String?,
    val id: Int?,
    val point: Int?,
    val mapping: List<Int>?,
): Serializable
