/*
 * Event carrying the non-null id of the user on the mic.
 */
package com.talvetra.vchat.roomlink.event

import com.talvetra.vchat.framework.event.BaseEvent

class OnMicUserEvent(val onMicUserId:String) : BaseEvent()
