/*
 * Holds three integer switch values and is Serializable, so instances can be passed whole.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class SettingCommonSwitchResponse(
    val giftwall: Int,
    val guardrank: Int,
    val enbale: Int
) : Serializable
