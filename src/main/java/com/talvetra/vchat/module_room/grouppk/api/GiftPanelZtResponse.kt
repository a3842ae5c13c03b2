/*
 * Holds the Gson-parsed gift panel payload: operations, a list of gift tabs, the balance with its
 * display text, a cache_ttl value and an exchange ratio string.
 */
package com.talvetra.vchat.module_room.grouppk.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field is nullable with a null default, so keys missing from the JSON stay null;
 * exchangeAdditionalRatio matches only its exact camelCase key.
 */
data class GiftPanelZtResponse(
    var operations: ZtOperations? = null,
    @SerializedName("gift_list")
    var giftTabList: MutableList<ZtGiftTab>? = null,
    var balance: Long? = null,
    @SerializedName("balance_show")
    var balanceShow: String? = null,
    @SerializedName("cache_ttl")
    var cacheTtl: Int? = null,
    var exchangeAdditionalRatio: String? = null,
) : Serializable {

}
