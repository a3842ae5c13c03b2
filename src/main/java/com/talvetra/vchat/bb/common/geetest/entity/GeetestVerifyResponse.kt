/*
 * Holds the Gson-mapped reply of a Geetest check: a status string and the geet_token value.
 */
package com.talvetra.vchat.bb.common.geetest.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GeetestVerifyResponse(
    val status: String,
    @SerializedName("geet_token")
    val geetToken: String
) : Serializable
