/*
 * Groups optional backgrounds under one level with name, status and value.
 */
package com.talvetra.vchat.roomlink.room.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LimitedRelationBackgroundLevel(
    val level: Int,
    val name: String,
    val status: Int,
    @SerializedName("val")
    val value: Int,
    val backgrounds: List<LimitedRelationBackgroundInfo>?
) : Serializable
