/*
 * Serializable user record where avatar and name are required but userid and goto may be null.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class CPUser(
    val avatar: String,
    val name: String,
    val userid: String?,
    val goto: String?
): Serializable
