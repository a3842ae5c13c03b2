/*
 * Gson fills balance and, from the JSON key balance_show, balanceShow; a missing key leaves null.
 */
package com.talvetra.vchat.module_room.grouppk.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PreGiftSendResponse(
        val balance: Int?,
        @SerializedName("balance_show")
        val balanceShow: String?
) : Serializable
