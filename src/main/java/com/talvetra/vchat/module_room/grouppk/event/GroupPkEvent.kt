package com.talvetra.vchat.module_room.grouppk.event

import com.talvetra.vchat.framework.event.BaseEvent

/**
 * Posted once the group PK stage info has been requested on activation, so the group PK views
 * refresh from the controller's data.
 */
class GroupPkEvent : BaseEvent()
