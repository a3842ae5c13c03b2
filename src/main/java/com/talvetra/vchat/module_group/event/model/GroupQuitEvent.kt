package com.talvetra.vchat.module_group.event.model

import com.talvetra.vchat.framework.event.BaseEvent

/**
 * Posted when the user has left (or, as owner, ended) a group, so the group's open chat closes.
 */
class GroupQuitEvent(val groupId: String) : BaseEvent()
