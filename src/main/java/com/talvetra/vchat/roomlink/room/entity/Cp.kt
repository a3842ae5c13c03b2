/*
 * Mutable user summary with id, name, avatar and avatar frame, each defaulting to null.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class Cp(var userId: String? = null, var name: String? = null, var avatar: String? = null, var avatarframe: String? = null) : Serializable {
}
