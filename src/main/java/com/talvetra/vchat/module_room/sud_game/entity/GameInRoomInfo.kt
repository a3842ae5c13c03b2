/*
 * Wraps a nullable list of GameInRoomEntry items; both types are Serializable.
 */
package com.talvetra.vchat.module_room.sud_game.entity

import java.io.Serializable

data class GameInRoomInfo(
    val items: List<GameInRoomEntry>?
) : Serializable
