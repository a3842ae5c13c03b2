/*
 * Pairs a nullable country with a required phone number; phoneNum maps to the JSON key phone.
 */
package com.meldatra.login.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Mobile(
    @SerializedName("country")
    var country: String?,
    @SerializedName("phone")
    var phoneNum: String
): Serializable
