/*
 * Serializable holder whose properties are all var: fastGiftInfo may be null, alongside
 * needWaitSecond and canRecieve.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class RoomSendHzGiftData(var fastGiftInfo: FastGiftInfo?, var needWaitSecond: Int, var canRecieve: Boolean):Serializable
