/*
 * Adds sound value, optional level details, a relation name and update tips to the base profile
 * type, and is serializable.
 */
package com.talvetra.vchat.roomlink.room.api.response

import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import java.io.Serializable

/**
 * Generated equals, hashCode, toString and copy use only these four properties, not inherited
 * profile fields.
 */
data class AuctionRoomMemberInfo(
    val soundValue: Int,
    val hosterLevel: AuctionRoomMemberHosterLevel?,
    val limitRelationName: String?,
    val updateTips: String?
) : BaseProfileNoCompanionResponse.Profile(), Serializable
