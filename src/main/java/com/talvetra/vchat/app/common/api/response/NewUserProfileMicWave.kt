/*
 * Carries mic wave data read by Gson, whose SerializedName keys map lowercase JSON fields onto
 * camel-case properties.
 */
package com.talvetra.vchat.app.common.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class NewUserProfileMicWave(
    @SerializedName("micwave")
    val micWave: String?,
    @SerializedName("micwavepag")
    val micWavePag: String?,
    @SerializedName("micwaveid")
    val micWaveId: Int,
    val expTime: Int,
) : Serializable
