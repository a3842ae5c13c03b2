/*
 * An event holding a private nullable flag, defaulting to true, that outside code cannot read.
 */
package com.talvetra.vchat.app.common.event

import com.talvetra.vchat.framework.event.BaseEvent

class FlagEvent(private var flag: Boolean? = true) : BaseEvent()
