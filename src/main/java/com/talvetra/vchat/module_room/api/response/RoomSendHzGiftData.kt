/*
 * Pairs an optional FastGiftInfo with needWaitSecond and a canRecieve flag, all of them mutable.
 */
package com.talvetra.vchat.module_room.api.response

import java.io.Serializable

data class RoomSendHzGiftData(var fastGiftInfo:FastGiftInfo?,var needWaitSecond : Int,var canRecieve:Boolean):Serializable
