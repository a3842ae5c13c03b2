/*
 * Serializable, read-only record of sender, avatar, rocket id, stage and timestamps.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class BoxBean(
    val avatar: String,
    val clickTime: Long,
    val expireTime: Long,
    val rocketId: String,
    val sender: String,
    val stage: Int
): Serializable
