/*
 * Carries an optional title and text, both nullable, as a Serializable value.
 */
package com.talvetra.vchat.module_room.api.response

import java.io.Serializable

data class SuperRoomStandardResponse(
    val title: String?,
    val text: String?
) : Serializable
