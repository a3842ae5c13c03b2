/*
 * Pairs two optional users with an optional gift value, Serializable.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class RoomMicPKStarUserPair(
    val leftUser: RoomMicPKStarUser?,
    val rightUser: RoomMicPKStarUser?,
    val sendGiftValue: Int?
) : Serializable
