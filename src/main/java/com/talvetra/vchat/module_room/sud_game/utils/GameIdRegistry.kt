/*
 * Singleton that hands out a fixed list of six game ids and a flag copied from
 * DeviceInfo.isTestServerSet.
 */
package com.talvetra.vchat.module_room.sud_game.utils

import com.talvetra.vchat.app.common.DeviceInfo

object GameIdRegistry {
    private var levelsById: Map<Long, Int> = mapOf(
        1739914495960793090L to 2,
        1676069429630722049L to 2,
        1689904909564116994L to 6,
        1680881367829176322L to 6,
        1734504890293981185L to 6,
        1468434504892882946L to 9
    )

    /**
     * Holds the same six ids, in the same order, as the keys of levelsById.
     */
    private val gameIds: List<Long> = listOf(
        1739914495960793090L,
        1676069429630722049L,
        1689904909564116994L,
        1680881367829176322L,
        1734504890293981185L,
        1468434504892882946L
    )

    // Resolved once, on first access
    private val enabled by lazy { DeviceInfo.isTestServerSet }

    fun getGameIds(): List<Long> = gameIds

    /**
     * Gives the value read on first access, so later changes to DeviceInfo.isTestServerSet are not
     * seen.
     */
    fun isEnabled(): Boolean = enabled
}
