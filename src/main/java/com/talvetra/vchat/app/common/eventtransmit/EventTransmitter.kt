/*
 * Holds one EventBus2 behind a singleton. register and unregister pass calls to it but silently
 * skip them while it is null, so init or getDelegate must run first; getDelegate creates the bus
 * on demand.
 */
package com.talvetra.vchat.app.common.eventtransmit

import com.talvetra.base.EventBus2
import com.talvetra.base.EventListener2

object EventTransmitter {

    private var delegate: EventBus2? = null

    fun init() {
        delegate = EventBus2()
    }

    fun register(events: Array<String>?, listener: EventListener2?) {
        delegate?.subscribe(events, listener)
    }

    fun unregister(events: Array<String>?, listener: EventListener2?) {
        delegate?.unsubscribe(events, listener)
    }

    fun getDelegate(): EventBus2 {
        if (delegate == null) {
            init()
        }
        return delegate!!
    }

}
