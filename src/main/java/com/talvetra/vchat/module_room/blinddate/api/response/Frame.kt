/*
 * Serializable record of a frame with non-null id, name, sort value, type and URL.
 */
package com.talvetra.vchat.module_room.blinddate.api.response

import java.io.Serializable

data class Frame(
        val id: Int,
        val name: String,
        val sort: Int,
        val type: String,
        val url: String
) : Serializable
