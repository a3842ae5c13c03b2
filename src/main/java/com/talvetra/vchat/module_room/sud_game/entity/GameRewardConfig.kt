/*
 * Serializable data holding a nullable list of GameRewardInfo and a nullable gameRankGoto string.
 */
package com.talvetra.vchat.module_room.sud_game.entity

import java.io.Serializable

data class GameRewardConfig(
    val rewardList : List<GameRewardInfo>?,
    val gameRankGoto: String?,
): Serializable
