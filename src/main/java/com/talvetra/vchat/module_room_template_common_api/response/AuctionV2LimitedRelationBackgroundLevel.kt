/*
 * Describes one level of a limited relation, parsed by Gson, with its own name, status, value and
 * optional list of backgrounds.
 */
package com.talvetra.vchat.module_room_template_common_api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The JSON key "val" is mapped to value because val is a Kotlin keyword; backgrounds may be null.
 */
data class AuctionV2LimitedRelationBackgroundLevel(
    val level: Int,
    val name: String,
    val status: Int,
    @SerializedName("val")
    val value:Int,
    val backgrounds:List<AuctionV2LimitedRelationBackgroundInfo>?
): Serializable
