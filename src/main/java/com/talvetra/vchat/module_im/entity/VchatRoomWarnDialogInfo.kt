/*
 * Serializable dialog data with nullable texts and a nullable button list; Gson fills
 * isShowCloseButton from the JSON key show_close, not from the property name.
 */
package com.talvetra.vchat.module_im.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class VchatRoomWarnDialogInfo(
    val title: String?,
    val desc: String?,
    @SerializedName("show_close")
    val isShowCloseButton: Int,
    val buttons: List<VchatRoomWarnDialogButton>?,
    val source: String?,
    val type: String?
):Serializable
