package com.talvetra.vchat.app.common.event

import com.talvetra.vchat.framework.event.BaseEvent

/**
 * A mention for the room input: the room's id, the mentioned member's name and id (both may be null), and whether
 * the mention was started by typing '@'.
 */
class SessionEvent(val roomId: String,val nickname: String?,val userId: String?,val isFromAtSymbol: Boolean) : BaseEvent()
