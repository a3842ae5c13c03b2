/*
 * Serializable level progress data; islandUpdateInfo has no default, so each construction must
 * pass it, even as null.
 */
package com.talvetra.vchat.module_room.gift.v2

import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import java.io.Serializable

data class LevelInfoV2(
    var icon: String? = null,
    var msg: String? = null,

    var currentLevelCoin: Int? = 0,
    var nextLevelCoin: Int? = 0,

    var amount: Int? = 0,
    var gotoStr : String? = null,
    var islandUpdateInfo: RoomMessage.IslandUpdateInfo?

) : Serializable {

}
