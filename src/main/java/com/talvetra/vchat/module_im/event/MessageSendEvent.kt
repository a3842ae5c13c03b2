/*
 * Event pairing a target user id with a sent UI message, which may be null.
 */
package com.talvetra.vchat.module_im.event

import com.talvetra.vchat.framework.event.BaseEvent
import com.talvetra.vchat.module_im.entity.VchatUIMessage

class MessageSendEvent(val toUserId: String, val message: VchatUIMessage?) : BaseEvent() {}
