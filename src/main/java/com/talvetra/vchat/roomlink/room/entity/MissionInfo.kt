/*
 * Serializable mission record; only progress can change after construction, and it is text like
 * status.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class MissionInfo(
        val title: String,
        var progress: String,
        val missionid: String,
        val status: String
) : Serializable
