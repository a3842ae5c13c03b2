/*
 * Describes one charm activity entry parsed from JSON, mapping the joindesc and textarr keys onto
 * camel-case fields and reusing the Label and Profile types for nested objects.
 */
package com.talvetra.vchat.module_room.api.response

import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import java.io.Serializable

/**
 * type and increaseRank are non-null Ints, so Gson leaves them 0 when their keys are missing.
 */
data class CharmActivityData(
    val action: String?,
    @SerializedName("joindesc")
    val joinDesc: String?,
    val name: String?,
    val rank: String?,
    @SerializedName("textarr")
    val textArr: List<String>?,
    val type: Int,
    val label: Label?,
    val user: BaseProfileNoCompanionResponse.Profile?,
    val increaseRank: Int,
    val rewardIcons: List<String>?
) : Serializable
