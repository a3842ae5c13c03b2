/*
 * Event linking a user id to a timestamp held as a Long.
 */
package com.talvetra.vchat.module_im.event

import com.talvetra.vchat.framework.event.BaseEvent

class UserTimeEvent(val timestamp: Long, val userId: String) : BaseEvent() {}
