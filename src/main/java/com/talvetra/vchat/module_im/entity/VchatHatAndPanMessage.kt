/*
 * Parses JSON text with Gson into an object holding an optional list of TextArrInfo entries.
 */
package com.talvetra.vchat.module_im.entity

import com.google.gson.Gson
import com.talvetra.vchat.bb.common.entity.TextArrInfo

class VchatHatAndPanMessage {
    var textarr: List<TextArrInfo>? = null

    companion object {

        /**
         * Empty text or any exception thrown while parsing yields a fresh default instance whose
         * textarr is null.
         */
        fun parse(jsonText: String): VchatHatAndPanMessage {
            var obj = VchatHatAndPanMessage()
            try {
                if (jsonText.isNotEmpty()) {
                    obj = Gson().fromJson<VchatHatAndPanMessage>(jsonText, VchatHatAndPanMessage::class.java)
                }
            } catch (e: Exception) {
            }

            return obj
        }
    }
}
