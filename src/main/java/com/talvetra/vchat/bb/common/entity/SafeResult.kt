/*
 * Holds a request id, source and platform, all nullable, plus one integer per check; Gson's
 * SerializedName maps the JSON keys request_id, multi_open and abnormal_bssid onto camelCase
 * properties, while other fields match keys by name.
 */
package com.talvetra.vchat.bb.common.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SafeResult(
        @SerializedName("request_id")
        val requestId: String?,
        val ec: Int,
        val source: String?,
        val platform: String?,
        val xtra: Int,
        val hook: Int,
        val forgery: Int,
        val usbdebug: Int,
        @SerializedName("multi_open")
        val multiOpen: Int,
        @SerializedName("abnormal_bssid")
        val abnormalBssid: Int,
        val fake:Int,
        val jailbreak: Int,
        val robot: Int,
        val root: Int,
        val simulator: Int
) : Serializable
