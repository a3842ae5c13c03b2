/*
 * Serializable PK invite holding the remote id, remaining time, type and start flag.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class RoomPkInviteBean(
        val remoteId: String?,
        val remainTime: Int,
        val type: Int,
        val startPk: Boolean
) : Serializable
