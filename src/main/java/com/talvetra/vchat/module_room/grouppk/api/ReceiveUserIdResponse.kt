/*
 * Holds source and receiveUserId strings read by Gson, each null when its key is absent.
 */
package com.talvetra.vchat.module_room.grouppk.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The explicit key keeps the JSON name fixed even if the property is renamed.
 */
data class ReceiveUserIdResponse(
        val source: String?,
        @SerializedName("receiveUserId")
        val receiveUserId: String?
) : Serializable
