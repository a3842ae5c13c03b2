/*
 * Holds an operation's icon and its click action, which is read from the JSON key goto.
 */
package com.talvetra.vchat.module_room.grouppk.api

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OperationInfo(
    var icon: String? = null,
    @SerializedName("goto")
    var gotoAction: String? = null,
) : Serializable {

}
