/*
 * Serializable profile sonic entry holding id, guid, duration, goto and liked state.
 */
package com.talvetra.vchat.module_profile.model.data.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class NewUserProfileSonic(
        @SerializedName("sonicid")
        val sonicId: Int,
        val guid: String?,
        val duration: Int,
        val goto: String?,
        val liked: Boolean
) : Serializable
