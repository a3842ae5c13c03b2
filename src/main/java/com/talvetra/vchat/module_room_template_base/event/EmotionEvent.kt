/*
 * Event carrying a user id together with a RoomEmotionInfo, which may be null.
 */
package com.talvetra.vchat.module_room_template_base.event

import com.talvetra.vchat.framework.event.BaseEvent
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo

class EmotionEvent(
    val userId: String,
    val emotionInfo: RoomEmotionInfo?
) : BaseEvent()
