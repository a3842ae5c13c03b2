/*
 * Serializable notice with a Gson-mapped version range and session text, plus a scene, a picture
 * URL and text segments that getSimpleText joins into one string.
 */
package com.talvetra.vchat.module_im.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

data class VchatVoiceNoticeMessage(
    @SerializedName("start_version")
    val startVersion: String? = null, @SerializedName("end_version")
    val endVersion: String? = null,
    var scene: String? = null, @SerializedName("session_text")
    var sessionText: String? = null,
    var text: ArrayList<VchatVoiceNoticeBean>? = null, var msgPicUrl: String?
) : Serializable {

    fun getSimpleText(): String {
        val sb = StringBuilder()
        // Segments are joined in list order with no separator, and a null list returns an empty
        // string.
        text?.forEach {
            sb.append(it.text)
        }
        return sb.toString()
    }
}
