/*
 * Holds the Gson-parsed result of sending a diamond gift: the balance as a number and as display
 * text, the remaining package count and an optional package label.
 */
package com.talvetra.vchat.module_room.grouppk.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * requestGiftNum has no SerializedName, so Gson reads it only from a key spelled exactly that way;
 * as a var it can also be set after parsing.
 */
data class DiamondGiftSendResponse(
    val balance: Int,
    @SerializedName("balance_show")
    val balanceShow: String,
    @SerializedName("package_remain")
    val packageRemain: Int,
    @SerializedName("package_label")
    val packageLabel: String?,
    var requestGiftNum: Int
) : Serializable {

}
