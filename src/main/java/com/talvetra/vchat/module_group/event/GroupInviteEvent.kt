/*
 * Event that carries an accepted flag and a non-null inviteUserid string.
 */
package com.talvetra.vchat.module_group.event

import com.talvetra.vchat.framework.event.BaseEvent

class GroupInviteEvent(val accepted: Boolean, val inviteUserid: String) : BaseEvent() {
}
