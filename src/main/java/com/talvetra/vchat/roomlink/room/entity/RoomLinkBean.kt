/*
 * Pairs a mutable imType with a read-only idempotentSize, both non-null Ints.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class RoomLinkBean(
    var imType: Int,
    val idempotentSize:Int,
) : Serializable
