/*
 * Gson maps the JSON keys "text" and "heartBeat" to stepName and stepValue, and stepName defaults
 * to null.
 */
package com.talvetra.vchat.roomlink.room.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ProgressInfo(@SerializedName("text") var stepName: String? = null,
                        @SerializedName("heartBeat") var stepValue: Int) : Serializable
