/*
 * Holds a gift panel reply: one nullable item, the balance with its display text from
 * balance_show, and a cache lifetime read from cache_ttl.
 */
package com.talvetra.vchat.module_room.diamondgift.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GiftPanelResponse(
    val list: GiftPanelItem?,

    // 余额
    val balance: Int,

    @SerializedName("balance_show")
    val balanceShow: String?,

    // 接口本地缓存时间
    @SerializedName("cache_ttl")
    val cacheTtl: Int
) : Serializable
