/*
 * Top-level charm activity payload: background, description, rule_url mapped to ruleUrl, and a
 * tabs list of CharmActivityData entries.
 */
package com.talvetra.vchat.module_room.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CharmActivityResponse(
    val background: String?,
    val desc: String?,
    @SerializedName("rule_url")
    val ruleUrl: String?,
    val tabs: List<CharmActivityData>?
) : Serializable
