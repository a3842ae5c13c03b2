/*
 * Wraps one nullable ids string in a Serializable data class, so it can be passed whole.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class RoomRewardChangeInfo(val ids: String?):Serializable {

}
