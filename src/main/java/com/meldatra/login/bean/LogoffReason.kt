/*
 * Models one selectable reason: isSelect defaults to false, and the integer isDetail maps to the
 * JSON key is_detail.
 */
package com.meldatra.login.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LogoffReason(
    val id: Int,
    val content: String,
    var isSelect: Boolean = false,
    @SerializedName("is_detail")
    var isDetail: Int
) : Serializable
