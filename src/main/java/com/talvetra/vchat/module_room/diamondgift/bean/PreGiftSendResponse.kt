/*
 * Holds a reply's balance, its display text and a total; only balanceShow gets its JSON name from
 * balance_show.
 */
package com.talvetra.vchat.module_room.diamondgift.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PreGiftSendResponse(
    var balance: Int?,

    @SerializedName("balance_show")
    val balanceShow: String?,

    var totalAccount: Int?
) : Serializable
