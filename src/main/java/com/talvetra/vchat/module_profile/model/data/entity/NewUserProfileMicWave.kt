/*
 * Serializable profile mic wave data whose JSON keys Gson maps onto camel-case fields.
 */
package com.talvetra.vchat.module_profile.model.data.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class NewUserProfileMicWave(
        @SerializedName("micwave")
        val micWave: String?,
        @SerializedName("micwavepag")
        val micWavePag: String?,
        @SerializedName("micwaveid")
        val micWaveId: Int,
        val expTime: Int
) : Serializable
