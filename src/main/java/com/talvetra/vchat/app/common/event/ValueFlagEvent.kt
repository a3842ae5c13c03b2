/*
 * Event carrying a nullable value string and a flag that defaults to false.
 */
package com.talvetra.vchat.app.common.event

import com.talvetra.vchat.framework.event.BaseEvent

class ValueFlagEvent(val value: String?, val flag: Boolean = false) : BaseEvent()
