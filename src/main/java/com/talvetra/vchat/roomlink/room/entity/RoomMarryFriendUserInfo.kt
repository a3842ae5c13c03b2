/*
 * Carries one user's id, name, avatar, frame and label icon, each of which may be null.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class RoomMarryFriendUserInfo(
    val userId: String?,
    val name: String?,
    val avatar: String?,
    val avatarframe: String?,
    val labelIcon: String?
) : Serializable
