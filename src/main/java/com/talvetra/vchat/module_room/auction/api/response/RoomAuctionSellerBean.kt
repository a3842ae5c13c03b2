/*
 * Holds one seller's profile and auction values as Gson reads them from JSON, and is Serializable
 * so it can be passed along whole.
 */
package com.talvetra.vchat.module_room.auction.api.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every property has a default, so a no-argument instance exists, and isMysteryMen, read from key
 * mysteryMenFlag, keeps 0 when that key is missing.
 */
data class RoomAuctionSellerBean(
    var userid:String? = null,
    var name:String? = null,
    var avatar:String? = null,
    var otherAvatar:String? = null,
    var levelImg:String? = null,
    var fireValue:String? = null,
    var relationValue:String? = null,
    var relationLabel:String? = null,
    var relationImg:String? = null,
    var total:String? = null,
    var auctionCount:String? = null,
    var wealth: WealthBean? = null,
    @SerializedName("mysteryMenFlag")  var isMysteryMen: Int = 0 //是否是神秘人
): Serializable
