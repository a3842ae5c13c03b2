package com.talvetra.vchat.app.common.event

import com.talvetra.vchat.framework.event.BaseEvent

/**
 *  在群聊礼物墙 给某个人送礼
 */
data class GroupSendGiftUserIdEvent(val userId: String) : BaseEvent()
