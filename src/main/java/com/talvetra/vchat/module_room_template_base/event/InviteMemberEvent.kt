package com.talvetra.vchat.module_room_template_base.event

import com.talvetra.vchat.framework.event.BaseEvent

/**
 * The user card's send-gift request: the room opens its gift panel for the user of this id.
 */
class InviteMemberEvent(
    val userId: String
) : BaseEvent()
