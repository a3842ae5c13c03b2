/*
 * Describes one auction candidate as Gson reads it, and every field may be null.
 */
package com.talvetra.vchat.module_room_template_common_api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AuctionV2CandidateItem(
    val userid: String?,
    val name: String?,
    val avatar: String?,
    @SerializedName("avatarframe")
    val decorators: List<String>?,
    val wealth: AuctionV2CandidateWealth?
):Serializable
