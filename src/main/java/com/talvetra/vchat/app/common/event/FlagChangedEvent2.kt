/*
 * An event carrying a nullable boolean flag that defaults to true when omitted.
 */
package com.talvetra.vchat.app.common.event

import com.talvetra.vchat.framework.event.BaseEvent

class FlagChangedEvent2(val flag: Boolean? = true) : BaseEvent()
