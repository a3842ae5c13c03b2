/*
 * Holds dialog content: title, description, an optional button list, a close-button flag, and
 * source and type strings.
 */
package com.talvetra.vchat.bb.common.appconfigv2.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AppConfig1010Data(val title: String?,
                             val desc: String?,
                             val buttons: List<AppConfig1010DialogButton>?,
                             @SerializedName("show_close") val isShowCloseButton: Int,
                             val source: String?,
                             val type: String?): Serializable
