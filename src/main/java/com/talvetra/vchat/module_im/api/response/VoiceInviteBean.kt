/*
 * Serializable invite payload; Gson maps the JSON keys count_down and session_text onto the
 * camel-case fields.
 */
package com.talvetra.vchat.module_im.api.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor and the class
 * can be built empty.
 */
data class VoiceInviteBean(
    val icon: String? = null,
    var title: String?= null,
    var desc: String?= null,
    var goto: ArrayList<String>?= null,
    var source: String?= null,
    @SerializedName("count_down")
    var countDown: Int = 0,
    @SerializedName("session_text")
    var sessionText: String?= null,
    var buttons: InviteButtonBean ?= null
) : Serializable
