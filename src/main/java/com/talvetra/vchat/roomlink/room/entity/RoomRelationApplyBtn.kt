/*
 * Serializable button with nullable title text and nullable goto target string.
 */
package com.talvetra.vchat.roomlink.room.entity

import java.io.Serializable

data class RoomRelationApplyBtn(
        val title: String?,
        val goto: String?
) : Serializable
