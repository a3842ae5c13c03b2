/*
 * Serializable value holder for the fields of one room PK invitation.
 */
package com.talvetra.vchat.module_room.entity

import java.io.Serializable

data class RoomPkInviteBean(
    val remoteId: String?,
    val remainTime: Int,
    val type: Int,
    val startPk: Boolean
) : Serializable
