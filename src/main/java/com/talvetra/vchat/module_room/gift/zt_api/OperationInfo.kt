/*
 * Nullable icon and goto action pair, as Gson maps it.
 */
package com.talvetra.vchat.module_room.gift.zt_api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OperationInfo(
    var icon : String? = null,
    @SerializedName("goto")
    var gotoAction: String? = null
) : Serializable
