package com.talvetra.vchat.module_im.event

import com.talvetra.vchat.framework.event.BaseEvent

/**
 * Carries a user's id, name and a type code through the event bus. The exclusive-record card's
 * second button posts it with no user (null, null, 0); no subscriber in this tree reads it yet.
 */
class UserInfoEvent(val userId: String?, val name: String?, val type: Int) : BaseEvent()
