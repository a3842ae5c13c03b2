/*
 * Describes one serializable relation level: its number and name, icons, upgrade message and
 * resources, backgrounds and a target worth. equals and hashCode are written by hand over the same
 * ten fields. That keeps the rule that equal objects have equal hashes, even though the two
 * methods list the fields in a different order.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class AuctionRelationLevel(
    val level: Int,
    val levelName: String?,
    val iconUrl: String?,
    val reachIconUrl: String?,
    val upgradeMsg: String?,
    val targetWorth: Int,
    val upgradeResource: String?,
    val loopResource: String?,
    val backgroundImg: String?,
    val backgroundMiniImg: String?,
    val levelScheduleIconUrl: String?,
) : Serializable {

    // levelScheduleIconUrl takes no part in equality or hashing
    override fun equals(other: Any?): Boolean {
        if (other !is AuctionRelationLevel) return false
        return level == other.level &&
            levelName == other.levelName &&
            iconUrl == other.iconUrl &&
            upgradeMsg == other.upgradeMsg &&
            targetWorth == other.targetWorth &&
            reachIconUrl == other.reachIconUrl &&
            upgradeResource == other.upgradeResource &&
            loopResource == other.loopResource &&
            backgroundImg == other.backgroundImg &&
            backgroundMiniImg == other.backgroundMiniImg
    }

    override fun hashCode(): Int {
        var result = level
        // A null string adds 0. Int fields such as level and targetWorth are folded in as their
        // raw values, each step multiplying the running result by 31.
        result = 31 * result + (levelName?.hashCode() ?: 0)
        result = 31 * result + (iconUrl?.hashCode() ?: 0)
        result = 31 * result + (reachIconUrl?.hashCode() ?: 0)
        result = 31 * result + (upgradeMsg?.hashCode() ?: 0)
        result = 31 * result + targetWorth
        result = 31 * result + (upgradeResource?.hashCode() ?: 0)
        result = 31 * result + (loopResource?.hashCode() ?: 0)
        result = 31 * result + (backgroundImg?.hashCode() ?: 0)
        result = 31 * result + (backgroundMiniImg?.hashCode() ?: 0)
        return result
    }
}
