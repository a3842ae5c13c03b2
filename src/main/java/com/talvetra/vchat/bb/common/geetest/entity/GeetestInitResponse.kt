/*
 * Holds the Gson-mapped fields of a Geetest captcha init reply, with the JSON key new_captcha read
 * into newCaptcha.
 */
package com.talvetra.vchat.bb.common.geetest.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GeetestInitResponse(
    val success: Int, 
    val gt: String, 
    val challenge: String, 
    @SerializedName("new_captcha")
    val newCaptcha: Int
) : Serializable
