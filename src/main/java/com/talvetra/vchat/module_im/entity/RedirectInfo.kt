/*
 * Holds redirect data that Gson maps from snake_case JSON keys; as a Serializable type, it needs
 * RedirectGotoInfo to be serializable too.
 */
package com.talvetra.vchat.module_im.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RedirectInfo(
        @SerializedName("has_redirect")
        var hasRedirect: Int = 0,
        @SerializedName("redirect_text")
        var redirectText: String = "",
        @SerializedName("redirect_action")
        var redirectAction: String = "",
        @SerializedName("redirect_goto")
        var redirectGoto: List<RedirectGotoInfo>): Serializable {
}
