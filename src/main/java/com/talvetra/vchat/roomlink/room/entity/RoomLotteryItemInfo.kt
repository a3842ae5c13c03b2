/*
 * Holds one lottery item: an Int type, nullable name, icon and goTo strings, and optional roulette
 * details.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class RoomLotteryItemInfo(
    val type: Int,
    val name: String?,
    val icon: String?,
    val goTo: String?,
    val rouletteInfo: RouletteInfo?
) : Serializable
