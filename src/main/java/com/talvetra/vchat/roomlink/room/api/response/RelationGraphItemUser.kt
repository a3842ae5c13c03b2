/*
 * Holds a user's profile data as an immutable Serializable record; every text field is nullable,
 * while age, logoff and offical are plain non-null Ints.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

/**
 * Being a data class, its equality, hashing and copy use all eleven properties.
 */
data class RelationGraphItemUser(
    val age: Int,
    val avatar: String?,
    val birthday: String?,
    val chat_goto: String?,
    val constellation: String?,
    val goto: String?,
    val logoff: Int,
    val name: String?,
    val offical: Int,
    val sex: String?,
    val userid: String?
): Serializable
