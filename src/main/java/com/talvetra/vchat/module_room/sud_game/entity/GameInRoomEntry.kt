/*
 * Carries one game-in-room record with room, game, status and user fields, all stored as nullable
 * strings with no defaults.
 */
package com.talvetra.vchat.module_room.sud_game.entity

import java.io.Serializable

data class GameInRoomEntry(
    val roomId: String?,
    val gameName: String?,
    val gameId: String?,
    val gameStatus: String?,
    val userId: String?,
    val avatar: String?,
    val sex: String?,
    val userName: String?,
    val wlIcon: String?,
    val wlColor: String?,
    val goTo: String?
) : Serializable
