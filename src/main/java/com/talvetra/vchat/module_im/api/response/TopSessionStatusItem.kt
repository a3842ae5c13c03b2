/*
 * Pairs a nullable type string with optional user and group session entries.
 */
package com.talvetra.vchat.module_im.api.response

import java.io.Serializable

data class TopSessionStatusItem(
    val type:String?,
    val user:TopUserSession?,
    val group:TopGroupSession?
):Serializable {


}
