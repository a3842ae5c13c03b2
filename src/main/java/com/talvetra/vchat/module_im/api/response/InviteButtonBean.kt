/*
 * Holds a ButtonStatusBean for each of three invite button states, read by Gson from the
 * snake_case JSON keys below.
 */
package com.talvetra.vchat.module_im.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Any state missing from the JSON stays null.
 */
data class InviteButtonBean(
    @SerializedName("type_unclick")
    val typeUnClick: ButtonStatusBean? = null,

    @SerializedName("type_clicked")
    val typeClicked: ButtonStatusBean? = null,

    @SerializedName("type_expired")
    val typeExpired: ButtonStatusBean? = null,
) : Serializable {
}
