/*
 * Carries one read-only, Serializable MVP entry: user, icon, text, name, value, rule text and
 * contribution.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class MarryMvpInfo(
    val userId: String?,
    val mvpIcon: String?,
    val mvpText: String?,
    val name: String?,
    val value: Long,
    val mvpRule: String?,
    val contribution: Int
) : Serializable
