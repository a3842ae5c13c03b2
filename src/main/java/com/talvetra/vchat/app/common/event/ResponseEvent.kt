/*
 * Event carrying a success flag together with the VchatResponse it describes.
 */
package com.talvetra.vchat.app.common.event

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.event.BaseEvent

class ResponseEvent(val success: Boolean, val response: VchatResponse<Any>) : BaseEvent()
