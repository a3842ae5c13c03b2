/*
 * Serializable record of one reward entry, with all four fields nullable.
 */
package com.talvetra.vchat.module_room.sud_game.entity

import java.io.Serializable

data class GameRewardInfo(
    val id : Int?,
    val name : String?,
    val icon : String?,
    val type : String?,
): Serializable
