/*
 * Holds the gift panel payload as Gson maps it from JSON.
 */
package com.talvetra.vchat.module_room.gift.zt_api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GiftPanelZtResponse(
    var operations: ZtOperations? = null,
    @SerializedName("gift_list")
    var giftTabList: List<ZtGiftTab>? = null,
    var balance: Long? = null,
    @SerializedName("balance_show")
    var balanceShow: String? = null,
    @SerializedName("cache_ttl")
    var cacheTtl: Int? = null,
    var exchangeAdditionalRatio: String? = null
) : Serializable
