/*
 * BaseEvent subclass whose only payload is a user id.
 */
package com.talvetra.vchat.module_room_template_base.event

import com.talvetra.vchat.framework.event.BaseEvent

class UserEvent(
    val userId: String
) : BaseEvent()
