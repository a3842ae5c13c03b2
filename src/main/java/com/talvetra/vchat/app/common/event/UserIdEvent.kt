/*
 * Event exposing one non-null user id as a read-only property.
 */
package com.talvetra.vchat.app.common.event

import com.talvetra.vchat.framework.event.BaseEvent

class UserIdEvent(val userId: String) : BaseEvent()
