/*
 * Event with a public groupId; level is private, so other classes cannot read it.
 */
package com.talvetra.vchat.module_group.event

import com.talvetra.vchat.framework.event.BaseEvent

class GroupLevelEvent (private val level: Int, val groupId: String) : BaseEvent() {
    companion object
}
