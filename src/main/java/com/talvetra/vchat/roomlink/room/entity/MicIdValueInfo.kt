/*
 * Serializable record of a user id, PK value and URL, all nullable.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class MicIdValueInfo(
        val userId: String?,
        val pkValue: String?,
        val url: String?
) : Serializable
