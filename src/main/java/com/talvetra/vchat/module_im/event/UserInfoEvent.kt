package com.talvetra.vchat.module_im.event

import com.talvetra.vchat.framework.event.BaseEvent

/**
 * Carries a user's id, name and a kind through the event bus; the exclusive record card posts it when
 * its button is pressed.
 */
class UserInfoEvent(val userId: String?, val name: String?, val type: Int) : BaseEvent()
