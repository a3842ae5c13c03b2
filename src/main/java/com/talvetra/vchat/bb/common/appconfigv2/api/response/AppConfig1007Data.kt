/*
 * Serializable config payload that maps the JSON key do_not_app_broadcast onto a mutable, nullable
 * NoticeSettingInfo.
 */
package com.talvetra.vchat.bb.common.appconfigv2.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AppConfig1007Data(
    @SerializedName("do_not_app_broadcast")
    var doNotAppBroadcast: NoticeSettingInfo?
) : Serializable
