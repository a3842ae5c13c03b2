/*
 * One serializable bar entrance, carried in the barList field of GameRoomRecommendResponse.
 */
package com.talvetra.vchat.module_room.home.entity

import java.io.Serializable

/**
 * Every field is nullable, so readers must handle missing values.
 */
data class RoomBarEntrance(
    val icon: String?,
    val bgUrl: String?,
    val title: String?,
    val gotoStr: String?
) : Serializable
