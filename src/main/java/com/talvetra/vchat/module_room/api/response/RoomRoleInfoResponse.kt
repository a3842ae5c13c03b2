/*
 * Serializable pair of a user id and that user's role, both nullable.
 */
package com.talvetra.vchat.module_room.api.response

import java.io.Serializable

data class RoomRoleInfoResponse(
    val userid: String?,
    val role: String?
) : Serializable
