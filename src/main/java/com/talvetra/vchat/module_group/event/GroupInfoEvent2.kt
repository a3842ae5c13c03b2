/*
 * Event that pairs a group id with a VchatGroup that may be null.
 */
package com.talvetra.vchat.module_group.event

import com.talvetra.vchat.framework.event.BaseEvent
import com.talvetra.vchat.module_group.entity.VchatGroup

class GroupInfoEvent2(val groupId: String, val group: VchatGroup?) : BaseEvent()
