/*
 * Holds popup activity data mapped from JSON, with gotoUrl read from key goto_url; either field
 * may be null.
 */
package com.talvetra.vchat.app.common.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AppPopUpActivityInfo(
    val background: String?,
    @SerializedName("goto_url") val gotoUrl: String?
) : Serializable
