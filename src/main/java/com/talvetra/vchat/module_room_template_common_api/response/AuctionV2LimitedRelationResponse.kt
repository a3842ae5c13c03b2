/*
 * Top-level limited relation response: the upgrading and selling users, expiry in days,
 * description, custom naming flag, per-level backgrounds and two widget ids.
 */
package com.talvetra.vchat.module_room_template_common_api.response

import java.io.Serializable

/**
 * Both users and the levels are var, so they can be reassigned after parsing; the other fields
 * stay fixed.
 */
data class AuctionV2LimitedRelationResponse(
    var upgradeUser: AuctionV2LimitedRelationUser?,
    var sellerUser: AuctionV2LimitedRelationUser?,
    val expireDays: Int,
    val relationDesc: String?,
    val allowCustomRelationName: Boolean?,
    var levels: List<AuctionV2LimitedRelationBackgroundLevel>?,
    val defaultHitWidgetId: Int,
    val hitWidgetId: Int,
) : Serializable
