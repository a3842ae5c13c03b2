package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class RoomMicPKStarPairAnimInfo(
        val timeSecond: Long?,
        val roomId: String?,
        val resourceUrl: String?,
        val starUserPair: RoomMicPKStarUserPair?
)  : Serializable {
}
