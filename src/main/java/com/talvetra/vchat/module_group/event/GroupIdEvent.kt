/*
 * Event that carries only a group id, which is never null.
 */
package com.talvetra.vchat.module_group.event

import com.talvetra.vchat.framework.event.BaseEvent

class GroupIdEvent(val groupId: String) : BaseEvent() {
}
