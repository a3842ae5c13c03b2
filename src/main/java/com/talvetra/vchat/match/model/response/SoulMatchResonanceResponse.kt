/*
 * Maps the resonance result via Gson: a common match rate plus two nullable interest-tag lists,
 * bound to their snake_case JSON keys; implements Serializable.
 */
package com.talvetra.vchat.match.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SoulMatchResonanceResponse(
    //匹配率结果
    @SerializedName("common_rate")
    val commonRate: Int,
    @SerializedName("interesttag_infos")
    val interestTagInfoList: List<SoulMatchInterestTagItem>?,
    @SerializedName("interesttag_like_infos")
    val interestTagLikeInfoList: List<SoulMatchInterestTagItem>?,
) : Serializable
