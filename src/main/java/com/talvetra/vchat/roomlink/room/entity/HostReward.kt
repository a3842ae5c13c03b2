/*
 * Serializable pair of a non-null diamond count and an optional icon string.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class HostReward(
    val diamonds: Int,
    val icon: String?
) : Serializable
