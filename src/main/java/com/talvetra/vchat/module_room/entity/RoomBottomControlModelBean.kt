/*
 * Pairs a nullable mood item list with a required mode list.
 */
package com.talvetra.vchat.module_room.entity

import java.io.Serializable

data class RoomBottomControlModelBean(
    val mood: List<RoomBottomControlItemBean>?,
    val mode: List<RoomBottomControlItemBean>
) : Serializable
