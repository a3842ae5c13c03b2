/*
 * Nullable user id, name and avatar, nested inside GiftIntimacyDescInfo and also Serializable.
 */
package com.talvetra.vchat.module_room.entity

import java.io.Serializable

data class GiftIntimacyRemoteUserInfo (
    val userId: String?,
    val name: String?,
    val avatar: String?
):Serializable
