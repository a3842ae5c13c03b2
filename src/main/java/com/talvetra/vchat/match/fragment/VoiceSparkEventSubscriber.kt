package com.talvetra.vchat.match.fragment

import com.talvetra.vchat.app.common.event.SubscribedEvent
import com.talvetra.vchat.bb.common.subscriber.MainThreadSubscriber

class VoiceSparkEventSubscriber : MainThreadSubscriber<SubscribedEvent>() {
    /**
     * Only defers to the base handler and adds no behaviour of its own.
     */
    override fun onEventMainThread(e: SubscribedEvent) {
        super.onEventMainThread(e)
    }
}
