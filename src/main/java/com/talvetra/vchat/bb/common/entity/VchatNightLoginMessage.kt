/*
 * Builds a night-login message from JSON text with org.json's opt getters, so absent string keys
 * give empty strings rather than exceptions. parse always creates the nested Button, even without
 * a "button" object, and fills props only from a non-empty "props" array. Any exception, such as
 * malformed JSON, is printed and the partly filled message is returned.
 */
package com.talvetra.vchat.bb.common.entity

import com.talvetra.vchat.app.common.api.response.TaskProps

import org.json.JSONArray
import org.json.JSONObject

class VchatNightLoginMessage {

    lateinit var title: String

    lateinit var desc: String

    lateinit var button: Button

    var props: MutableList<TaskProps>? = null

    var prop_tip: String? = null

    class Button {
        lateinit var name: String
        lateinit var goto: String
    }

    companion object {
        fun parse(jsonText: String): VchatNightLoginMessage {
            // With empty text no field is set, so reading title, desc or button later throws.
            val message = VchatNightLoginMessage()

            if (jsonText.isNotEmpty()) {
                try {
                    val root = JSONObject(jsonText)

                    message.title = root.optString("title")

                    message.desc = root.optString("desc")

                    // Without a "button" object this is null and the button gets an empty
                    // name and goto.
                    val buttonObject: JSONObject? = root.optJSONObject("button")
                    val button = Button()
                    button.name = buttonObject?.optString("name") ?: ""
                    button.goto = buttonObject?.optString("goto") ?: ""
                    message.button = button

                    val array: JSONArray? = root.optJSONArray("props")
                    if (array != null && array.length() > 0) {
                        // props stays null, not empty, when the array is missing or has no
                        // entries.
                        message.props = ArrayList()
                        for (i in 0 until array.length()) {
                            // A non-object entry throws here, keeping the earlier props and
                            // leaving prop_tip null.
                            val jsonObject = array.getJSONObject(i)
                            val props = TaskProps(jsonObject.optString("desc"), jsonObject.optString("icon"))
                            message.props?.add(props)
                        }
                    }

                    message.prop_tip = root.optString("prop_tip")

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            return message
        }
    }
}
