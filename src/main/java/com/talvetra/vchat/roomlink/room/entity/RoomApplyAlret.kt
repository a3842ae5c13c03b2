package com.talvetra.vchat.roomlink.room.entity

import com.talvetra.vchat.bb.common.entity.RoomApplyInfo
import java.io.Serializable

/**
 * Every field may be null; button may also be an empty list. infos are the requirement rows shown
 * in the list, buttonGotoMap maps a button label to the goto action its click opens.
 */
data class RoomApplyAlret(
    val title: String?,
    val desc: String?,
    val button: List<String>?,
    val infos: List<RoomApplyInfo>? = null,
    val buttonGotoMap: Map<String, String>? = null
) : Serializable
