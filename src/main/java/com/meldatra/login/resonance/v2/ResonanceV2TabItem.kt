/*
 * One tab from the JSON payload, with its id, name and the labels it offers.
 */
package com.meldatra.login.resonance.v2

import com.google.gson.annotations.SerializedName

data class ResonanceV2TabItem(
    @SerializedName("id")
    var tabId: String?,
    @SerializedName("name")
    var tabName: String?,
    @SerializedName("tags")
    var tabLabelList: List<ResonanceV2TabLabelInfo>?,
)
