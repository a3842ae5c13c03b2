/*
 * Serializable user record for a room profile card; only mysterious is non-null, relation and role
 * default to null, and profileGoto and relation can be reassigned.
 */
package com.talvetra.vchat.module_room.entity

import java.io.Serializable

data class RoomProfileCardUserInfo(
        val avatar: String?,
        var profileGoto: String?,
        val userId :String?,
        val name :String?,
        val mysterious: Int,
        var relation: String? = null,
        val role: String? = null
    ): Serializable
