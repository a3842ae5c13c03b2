/*
 * Carries the auction settings, which are a list of product types and a list of Int values read
 * from JSON key expire_days into expireDays.
 */
package com.talvetra.vchat.module_room.auction.api.response

import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.module_room.auction.entity.RoomAuctionProductBean

import java.io.Serializable
import java.util.ArrayList

data class RoomAuctionSettingResponse(var types: ArrayList<RoomAuctionProductBean.ProductBean>, @SerializedName("expire_days") var expireDays : ArrayList<Int>) :Serializable
