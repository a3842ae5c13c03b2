/*
 * Holds one related user's display data; every field is nullable, and only relationName can be
 * reassigned.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class CpRelationInfo(
    val avatar: String?,
    val avatarframe: String?,
    val name: String?,
    var relationName: String?,
    val sex: String?,
    val userid: String?
) : Serializable
