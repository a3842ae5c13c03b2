/*
 * Nullable gift intimacy details, Serializable along with its nested remote user value.
 */
package com.talvetra.vchat.module_room.entity

import java.io.Serializable

data class GiftIntimacyDescInfo (
    val relationName: String?,
    val playInfo: String?,
    val hasRelation: Boolean?,
    val hasPop: Boolean?,
    val addValue: Int?,
    val remoteUser: GiftIntimacyRemoteUserInfo?
):Serializable
