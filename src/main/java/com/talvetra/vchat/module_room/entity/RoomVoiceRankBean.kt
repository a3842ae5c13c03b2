package com.talvetra.vchat.module_room.entity

import com.talvetra.vchat.bb.common.entity.ResourceBean
import java.io.Serializable

/**
 * One entry of the voice-room rank row (resource type "80", and the items of type "81"): its
 * title, background and icon images, the avatars shown on it and the goto action opened on click.
 * Equal entries let the rank adapter skip a reload.
 */
data class RoomVoiceRankBean(
    val title: String? = null,
    val bgimg: String? = null,
    val icon: String? = null,
    val avatars: Array<String>? = null,
    val goto: String? = null
) : ResourceBean(), Serializable
