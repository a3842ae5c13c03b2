package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class RoomMicPKStarUser(
        val userId: String?,
        val userName: String?,
        val avatar: String?
)  : Serializable {
}
