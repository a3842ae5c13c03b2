/*
 * Holds one user's identity, level, amount, status and VIP room rank as a mutable data class that
 * Java serialization can write.
 */
package com.talvetra.vchat.module_room.entity

import java.io.Serializable

data class UserRightsInfo(
    var userid: String?,
    var name: String?,
    var avatar: String?,
    var level: Int,
    var amount: Int,
    var levelIcon: String?,
    var status: Int,
    var vipRoomRank: String?
) : Serializable
