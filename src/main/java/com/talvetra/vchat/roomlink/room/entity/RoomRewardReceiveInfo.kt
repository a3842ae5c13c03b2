/*
 * Holds three nullable strings (userId, icon and name) in one Serializable data class.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class RoomRewardReceiveInfo(val userId: String?, val icon: String?, val name: String?):Serializable {
}
