/*
 * Event pairing an integer type code with a non-null LoginAwardParmeters payload.
 */
package com.talvetra.vchat.app.common.event

import com.talvetra.vchat.framework.event.BaseEvent

class LoginAwardEvent(val type: Int, val parameters: LoginAwardParmeters) : BaseEvent() {
    companion object
}
