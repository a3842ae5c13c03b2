package com.talvetra.vchat.module_im.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import org.json.JSONObject

data class VchatNewInviteJoinGroupMessage(
    val icons: List<String>?,
    val title: String?,//插画标题
    val desc: String?,//插画描述
    @SerializedName("session_text")
    val sessionText: String?,//session组合成IM中的描述text
    @SerializedName("goto")
    val gotoAction: String?
) : Serializable {

    // Lazily read from the goto JSON's "m"."t"; empty when it can't be parsed
    var gotoTitle: String? = null
        get() {
            // Only null triggers parsing. A failed parse stores "", so it is never retried.
            if (field == null) {
                field = try {
                    // A missing "m" yields null, so optString throws. The catch turns that into
                    // "".
                    JSONObject(gotoAction).optJSONObject("m").optString("t")
                } catch (e: Exception) {
                    ""
                }
            }
            return field
        }
        private set
}
