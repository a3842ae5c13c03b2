package com.talvetra.vchat.module_room.eventcenter.event

import com.talvetra.vchat.framework.event.BaseEvent

/**
 * 修改房间用户id
 */
class UserIdEvent(val userId: String): BaseEvent()
