/*
 * Event that wraps a user id string private to the class.
 */
package com.talvetra.vchat.module_profile.event

import com.talvetra.vchat.framework.event.BaseEvent

class UserIdEvent(private val userid: String) : BaseEvent() {
    }
