/*
 * Serializable pairing of an integer seq with a nullable message.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class RoomPowerPagAnimTextInfo(val seq: Int, val msg: String?):Serializable
