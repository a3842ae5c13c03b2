/*
 * Serializable record of one gift's advance state: current level, count still needed, picture, bid
 * and name.
 */
package com.talvetra.vchat.module_room.gift.zt_api

import java.io.Serializable

/**
 * Only maxLevel has a default, false.
 */
data class GiftAdvanceSingleResponse(
        val curLevel: Int,
        val maxLevel: Boolean = false,
        val needCount: Int,
        val picture: String?,
        val bid: String?,
        val name: String?,
        ) : Serializable {
}
