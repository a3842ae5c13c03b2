package com.talvetra.vchat.module_im.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 首充引导
 */
data class VchatFirstRechargeGiftMessage(
        @SerializedName("img")
        val image:String?,
        val goto:String?,
        @SerializedName("session_text")
        val sessionText:String?
):Serializable
