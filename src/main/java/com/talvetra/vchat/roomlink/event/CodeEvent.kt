/*
 * Event carrying an integer code and an untyped payload, with an empty named companion.
 */
package com.talvetra.vchat.roomlink.event

import com.talvetra.vchat.framework.event.BaseEvent

class CodeEvent(val code: Int, val payload: Any?) : BaseEvent() {
    companion object CodeEventCompanion
}
