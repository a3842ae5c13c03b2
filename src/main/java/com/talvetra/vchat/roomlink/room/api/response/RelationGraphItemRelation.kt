/*
 * Holds one relation's display data as an immutable Serializable record; its text fields may be
 * null, while level, intimacy value and the hide flag always hold values.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

/**
 * Being a data class, its equality, hashing and copy use all eight properties.
 */
data class RelationGraphItemRelation(
    val levelIcon: String?,
    val relationIcon: String?,
    val relationLevel: Int,
    val relationName: String?,
    val relationType: String?,
    val relationNameBgIcon: String?,
    val nowIntimacyValue: Int,
    val whetherHide: Boolean,
): Serializable
