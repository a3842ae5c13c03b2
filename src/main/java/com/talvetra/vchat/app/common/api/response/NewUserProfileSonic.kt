/*
 * Holds one sonic entry for Gson; only sonicId is renamed, so other properties match JSON keys by
 * name.
 */
package com.talvetra.vchat.app.common.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class NewUserProfileSonic(
    @SerializedName("sonicid")
    val sonicId:Int,
    val guid: String?,
    val duration: Int,
    val goto: String?,
    val content: String?,
    val liked: Boolean
) : Serializable
