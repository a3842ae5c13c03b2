/*
 * Model for the gift panel payload, holding the nullable item lists, the balance as a number and
 * as display text, and a cache duration.
 */
package com.talvetra.vchat.module_room.auction.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * list and balance carry no SerializedName, so Gson reads them from JSON keys of the same names.
 */
data class AuctionGiftPanelResponse(val list: AuctionGiftPanelItem?,
                                    /**
                                     *用户余额
                                     */
                                    val balance: Int,
                                    @SerializedName("balance_show")
                                    val balanceShow: String?,
                                    @SerializedName("cache_ttl")
                                    /**
                                     *礼物标签缓存时长
                                     */
                                    val cacheTtl: Int) : Serializable
