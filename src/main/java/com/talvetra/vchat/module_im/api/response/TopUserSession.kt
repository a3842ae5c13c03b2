/*
 * Holds a nullable user id and a non-null integer status.
 */
package com.talvetra.vchat.module_im.api.response

import java.io.Serializable

data class TopUserSession(
    val userid:String?,
    val status:Int

):Serializable {
}
