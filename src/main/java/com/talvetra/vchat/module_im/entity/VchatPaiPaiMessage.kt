/*
 * Turns a JSON message body into a sender and receiver name pair; callers get null rather than an
 * exception for bad input.
 */
package com.talvetra.vchat.module_im.entity

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import org.json.JSONObject
import java.io.Serializable

data class VchatPaiPaiMessage(
        @SerializedName("send_name") val sendName: String?,
        @SerializedName("receive_name") val receiveName: String?,

        ) : Serializable {
    companion object {
        fun parse(content: String?): VchatPaiPaiMessage? {
            // Null or empty content returns null before any parsing.
            if (TextUtils.isEmpty(content)) return null
            return try {
                val json = JSONObject(content)
                // A missing key gives an empty string, not null.
                val sendName: String? = json.optString("send_name")
                val receiveName: String? = json.optString("receive_name")
                VchatPaiPaiMessage(sendName, receiveName)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
}
