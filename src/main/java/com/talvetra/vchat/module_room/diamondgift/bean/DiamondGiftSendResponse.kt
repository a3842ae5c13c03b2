/*
 * Holds the result of sending a diamond gift, with balance and package fields read under
 * snake_case JSON names.
 */
package com.talvetra.vchat.module_room.diamondgift.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * requestGiftNum has no JSON name mapping and is a var, so it can be set after parsing.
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
) : Serializable
