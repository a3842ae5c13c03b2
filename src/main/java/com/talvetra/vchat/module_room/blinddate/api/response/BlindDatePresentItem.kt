/*
 * Serializable data item describing a present, with every field optional.
 */
package com.talvetra.vchat.module_room.blinddate.api.response

import java.io.Serializable

data class BlindDatePresentItem(
    val type: String?,
    val id: String?,
    val name: String?,
    val icon: String?,
    val message: String?
) : Serializable
