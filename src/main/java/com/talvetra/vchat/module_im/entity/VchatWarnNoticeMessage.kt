/*
 * Builds a warning-notice message from a JSON object, reading the two hide strings directly and
 * decoding the nested notice through GsonUtils, while parse failures yield null instead of
 * throwing.
 */
package com.talvetra.vchat.module_im.entity

import com.google.gson.annotations.SerializedName
import com.talvetra.vchat.framework.util.GsonUtils
import org.json.JSONObject

data class VchatWarnNoticeMessage(@SerializedName("text_hide") val textHide : String?,
                                  @SerializedName("hide_type")val hideType : String?,
                                        val notice: VchatWarnNoticeInfo?) {

    companion object {
        @JvmStatic
        fun parseJSONObject(json: JSONObject?): VchatWarnNoticeMessage? {
            if (json == null) {
                return null
            }
            return try {
                // Null only when all three keys are absent; otherwise any missing string key comes
                // back as an empty string from optString.
                if (json.opt("notice") == null && json.opt("hide_type") == null && json.opt("text_hide") == null) {
                    return null
                } else {
                    VchatWarnNoticeMessage(json.optString("text_hide"), json.optString("hide_type"),
                        GsonUtils.fromJson(json.optString("notice"), VchatWarnNoticeInfo::class.java))
                }
            } catch (e : Exception) {
                // Any parse exception is printed and swallowed, so callers only ever see null.
                e.printStackTrace()
                null
            }
        }
    }
}
