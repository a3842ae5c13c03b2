package com.talvetra.vchat.app.common.event

import com.talvetra.vchat.framework.event.BaseEvent

/**
 * Title and content may be null; id is required.
 */
class SessionEvent(val id: String,val title: String?,val content: String?,val flag: Boolean) : BaseEvent()
