/*
 * Carries one list entry's attributes, filled from JSON by Gson.
 */
package com.talvetra.vchat.module_room.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor.
 */
data class ListsEntity
    (
    var mode: String? = "",
    var shadow: String? = "",
    var tagid: String? = "",
    var name: String? = "",
    @SerializedName("mic_free_disable")
    var micFreeDisable: Int = 0,
    var type: String? = "",
    var default: Int? = 0
) : Serializable
