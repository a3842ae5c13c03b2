/*
 * Event with two user ids; only toUserId can be read from outside, userid stays private.
 */
package com.talvetra.vchat.module_im.event

import com.talvetra.vchat.framework.event.BaseEvent

class UserPairEvent(val toUserId: String, private val userid: String) : BaseEvent() {}
