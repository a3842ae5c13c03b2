/*
 * Carries an updated photo-exchange chat message to event bus subscribers after its status
 * changes.
 */
package com.talvetra.vchat.module_im.photoexchange

import com.talvetra.vchat.framework.event.BaseEvent
import com.talvetra.vchat.module_im.entity.VchatMessage

class PhotoExchangeEvent(vchatMessage: VchatMessage) : BaseEvent() {
    val message: VchatMessage = vchatMessage
}
