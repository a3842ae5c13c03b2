/*
 * Model for an intimacy payload decoded from JSON text by parse; every field is nullable, so
 * absent keys stay null.
 */
package com.talvetra.vchat.module_im.entity

import com.google.gson.Gson
import com.talvetra.vchat.module_im.api.response.BreakHullCardInfo

class IntimacyMessage {
    var state:Int? = null
    var icon: String? = null
    var level: Int? = null
    var score: Int? = null
    var session_icon: String? = null
    var card_info: BreakHullCardInfo? = null

    companion object {
        /**
         * Empty text, or input Gson throws on, yields a blank instance with all fields null, and
         * the exception is swallowed rather than passed on.
         */
        fun parse(jsonText: String): IntimacyMessage {
            var message = IntimacyMessage()
            if (jsonText.isNotEmpty()) {
                try {
                    message = Gson().fromJson<IntimacyMessage>(jsonText, IntimacyMessage::class.java)
                } catch (e: Exception) {
                }
            }
            return message
        }
    }
}
