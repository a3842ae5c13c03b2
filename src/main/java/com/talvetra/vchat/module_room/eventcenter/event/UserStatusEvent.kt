package com.talvetra.vchat.module_room.eventcenter.event

import com.talvetra.vchat.framework.event.BaseEvent

/**
 * 用户状态更新
 */
class UserStatusEvent(val userid: String,val flag: Boolean?): BaseEvent()
