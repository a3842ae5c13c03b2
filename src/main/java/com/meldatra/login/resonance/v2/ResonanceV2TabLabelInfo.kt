/*
 * Label model whose labelId and labelName read from and write to the JSON keys "id" and "name".
 */
package com.meldatra.login.resonance.v2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ResonanceV2TabLabelInfo(
    var tabId: String?,
    @SerializedName(value = "id") var labelId: String?,
    @SerializedName(value = "name") var labelName: String?,
    var labelSelected: Boolean
) : Serializable
