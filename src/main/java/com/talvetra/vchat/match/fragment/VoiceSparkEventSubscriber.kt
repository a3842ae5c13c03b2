/*
 * Subscribes to SubscribedEvent and only passes each main-thread delivery to the base
 * EventSubscriber, adding no handling of its own.
 */
package com.talvetra.vchat.match.fragment

import com.talvetra.vchat.app.common.event.SubscribedEvent
import com.talvetra.vchat.framework.event.EventSubscriber

class VoiceSparkEventSubscriber : EventSubscriber<SubscribedEvent>() {
    override fun onEventMainThread(e: SubscribedEvent) {
        super.onEventMainThread(e)
    }
}
