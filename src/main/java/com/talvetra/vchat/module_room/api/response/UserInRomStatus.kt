/*
 * Holds one user's room status: string fields are nullable, while inRoom, micNumber and
 * onMicSeconds are non-null primitives.
 */
package com.talvetra.vchat.module_room.api.response

import java.io.Serializable

data class UserInRomStatus(
    val userId: String?,
    val name: String?,
    val avatar: String?,
    val inRoom: Boolean,
    val goTo: String?,
    val micNumber: Int,
    val roomMode: String?,
    val onMicSeconds: Int,
    val roomModeDesc: String?
) : Serializable
