/*
 * Event naming a RedPointType, with an optional private tag that defaults to null.
 */
package com.talvetra.vchat.app.common.event

import com.talvetra.vchat.framework.event.BaseEvent

class RedPointEvent(val redPointType: RedPointType, private val tag: String? = null) : BaseEvent()
