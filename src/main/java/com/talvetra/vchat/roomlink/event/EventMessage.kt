/*
 * Event pairing a string event type with an untyped, nullable payload.
 */
package com.talvetra.vchat.roomlink.event

import com.talvetra.vchat.framework.event.BaseEvent

class EventMessage(val eventType:String, val payload:Any?, ) : BaseEvent()
