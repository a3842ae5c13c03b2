/*
 * Wraps one chosen RoomEmotionInfo so it can be posted on the event bus.
 */
package com.talvetra.vchat.module_room.emotion.event

import com.talvetra.vchat.framework.event.BaseEvent
import com.talvetra.vchat.roomlink.room.api.response.RoomEmotionInfo

class EmotionEvent(val emotionInfo: RoomEmotionInfo) : BaseEvent()
