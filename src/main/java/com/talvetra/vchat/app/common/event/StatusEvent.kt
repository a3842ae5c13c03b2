/*
 * An event carrying a nullable id, a status string and a count.
 */
package com.talvetra.vchat.app.common.event

import com.talvetra.vchat.framework.event.BaseEvent

class StatusEvent(val id: String?, val status: String, val count: Int) : BaseEvent()
