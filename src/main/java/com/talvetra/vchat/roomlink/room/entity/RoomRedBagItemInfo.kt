/*
 * Serializable red envelope entry: nullable id plus nullable user id list.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class RoomRedBagItemInfo(
    val redEnvelopeId: String?,
    val userIds: List<String>?
) : Serializable
