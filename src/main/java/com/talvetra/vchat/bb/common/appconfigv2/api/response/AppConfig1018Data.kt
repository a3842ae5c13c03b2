/*
 * Serializable record whose nullable fields default to empty string, zero or false when omitted.
 */
package com.talvetra.vchat.bb.common.appconfigv2.api.response

import java.io.Serializable

data class AppConfig1018Data(
    val id: String? = "",
    val name: String? = "",
    val desc: String? = "",
    val vipLevel: Int? = 0,
    val onlineEnable: Boolean? = false,
    val srcUrl: String? = ""
) : Serializable
