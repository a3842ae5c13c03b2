/*
 * Holds a daily sign-in payload and builds it from JSON text with Gson in parse, which falls back
 * to a new empty instance when the text is empty or Gson throws.
 */
package com.talvetra.vchat.bb.common.entity

import com.google.gson.Gson
import com.talvetra.vchat.app.common.api.response.TaskBanner
import com.talvetra.vchat.app.common.api.response.TaskPanelInfo
import com.talvetra.vchat.app.common.api.response.TaskProps

class VchatEveryDaySignInMessage {

    lateinit var desc: String

    lateinit var lists: List<TaskPanelInfo>

    lateinit var coin_balance: String

    var props: List<TaskProps>? = null

    var button: String? = null

    var banner: TaskBanner? = null

    var tips: String? = null

    companion object {

        fun parse(jsonText: String): VchatEveryDaySignInMessage {
            // On that fallback desc, lists and coin_balance stay uninitialized, so reading them
            // throws.
            var message = VchatEveryDaySignInMessage()
            if (jsonText.isNotEmpty()) {
                try {
                    // Gson leaves fields whose keys are absent as constructed, so a missing
                    // lateinit key also throws on read.
                    message = Gson().fromJson(jsonText, VchatEveryDaySignInMessage::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return message
        }
    }
}
