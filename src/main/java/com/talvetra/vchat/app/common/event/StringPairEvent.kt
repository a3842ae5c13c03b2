/*
 * Event with two optional strings, both null by default; only first is public.
 */
package com.talvetra.vchat.app.common.event

import com.talvetra.vchat.framework.event.BaseEvent

class StringPairEvent(val first: String? = null, private val second : String? = null) : BaseEvent()
