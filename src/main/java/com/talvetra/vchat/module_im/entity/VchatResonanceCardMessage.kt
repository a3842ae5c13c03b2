/*
 * Holds the resonance card payload of an IM message as Gson parses it from JSON. @SerializedName
 * maps the snake_case keys onto camelCase properties, and Serializable lets a parsed card be
 * passed whole.
 */
package com.talvetra.vchat.module_im.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * guid and duration have no annotation, so their JSON keys must match the property names; the show
 * flag and the rate arrive as strings, not booleans or numbers.
 */
data class VchatResonanceCardMessage(

    @SerializedName("is_show_interesttag")
    var isShowInterestTag: String?,

    @SerializedName("common_rate")
    var commonRate: String?,

    @SerializedName("interesttag_infos")
    var interestTagInfos: List<InterestInfo>?,

    @SerializedName("interesttag_like_infos")
    var interestTagLikeInfos: List<InterestInfo>?,

    @SerializedName("common_point")
    var commonPoint: List<String>?,

    @SerializedName("interesttag_title")
    var interestTagTitle: String?,

    @SerializedName("interesttag_like_title")
    var interestTagLikeTitle: String?,

    @SerializedName("interesttag_color")
    var interestTagColor: String?,

    @SerializedName("interesttag_like_color")
    var interestTagLikeColor: String?,

    @SerializedName("common_point_color")
    var commonPointColor: String,

    @SerializedName("sonicid")
    val sonicId: String?,

    val guid: String?,

    val duration: Int,

    @SerializedName("tags_v2")
    val tagsV2: List<List<String>>?

): Serializable
