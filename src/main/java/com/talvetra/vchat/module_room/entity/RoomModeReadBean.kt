/*
 * Immutable Serializable value with optional mode and tag-history lists plus three strings; every
 * field may be null.
 */
package com.talvetra.vchat.module_room.entity

import java.io.Serializable

data class RoomModeReadBean(
    val modes: List<RoomModeBean>?,
    val tagHistory: List<HistoryTagInfo>?,
    val topic: String?,
    val titleMode: String?,
    val titleTag: String?,
) :Serializable
