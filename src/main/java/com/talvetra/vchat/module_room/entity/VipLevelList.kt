/*
 * Describes one VIP level with its coin thresholds, icons and privilege list; Java serialization
 * of a non-null list also needs each LevelPrivilegeItem to be serializable.
 */
package com.talvetra.vchat.module_room.entity

import java.io.Serializable

data class VipLevelList
    (
    var level: Int,
    var name: String?,
    var upgradeCoinNum: Int,
    var nextCoinNum: Int,
    var inroomUserLevelIcon: String?,
    var micIcon: String?,
    var levelPrivilege: MutableList<LevelPrivilegeItem>?
) : Serializable
