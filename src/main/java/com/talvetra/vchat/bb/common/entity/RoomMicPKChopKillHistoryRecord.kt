/*
 * Immutable Serializable PK history entry whose room ID, round and winner are all nullable
 * Strings.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class RoomMicPKChopKillHistoryRecord(

        val assaultRoomId: String?, //pk的房间ID
        val chopKillRound: String?, //斩杀局数
        val chopKillWinner: String? //获胜者

):Serializable{}
