package com.talvetra.vchat.module_room.eventcenter.event

import com.talvetra.vchat.framework.event.BaseEvent

/**
 * 房间帽子更新
 */
data class RoomHatUpdateEvent(val data: String): BaseEvent()
