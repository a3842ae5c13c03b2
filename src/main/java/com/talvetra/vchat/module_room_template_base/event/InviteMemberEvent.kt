package com.talvetra.vchat.module_room_template_base.event

import com.talvetra.vchat.framework.event.BaseEvent

/**
 * Event that asks the room to invite the user of this id (from the user card).
 */
class InviteMemberEvent(
    val userId: String
) : BaseEvent()
