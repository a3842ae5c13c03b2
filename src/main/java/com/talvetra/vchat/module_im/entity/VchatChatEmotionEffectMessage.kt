package com.talvetra.vchat.module_im.entity

import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import java.io.Serializable

/**
 * Serializable data holder; every field may be null, including the gift effect. iconUrl and
 * buttonList are the gift card's icon and its buttons, shown by the emotion effect message.
 */
data class VchatChatEmotionEffectMessage(
    val main: String?,
    val sessionText: String?,
    val effectInfo: RoomMessage.GiftEffect?,
    val sendText: String?,
    val receiveText: String?,
    val iconUrl: String? = null,
    val buttonList: List<RoomMessage.GiftButton>? = null
) : Serializable
