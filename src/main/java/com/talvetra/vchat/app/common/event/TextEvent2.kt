/*
 * Event carrying one nullable, read-only text value; its companion object is empty.
 */
package com.talvetra.vchat.app.common.event

import com.talvetra.vchat.framework.event.BaseEvent

class TextEvent2(val text: String?) : BaseEvent() {
    companion object
}
