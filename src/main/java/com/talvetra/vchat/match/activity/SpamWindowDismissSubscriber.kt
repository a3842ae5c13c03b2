package com.talvetra.vchat.match.activity

import com.talvetra.vchat.app.common.event.SpamWindowDismissEvent
import com.talvetra.vchat.bb.common.subscriber.BaseSubscriber

class SpamWindowDismissSubscriber(private val activity: AccompanyPlayerActivity) : BaseSubscriber<SpamWindowDismissEvent>() {
    /**
     * The screen closes whenever this event arrives while registered, from onCreate until finish.
     */
    override fun onEventMainThread(event: SpamWindowDismissEvent) {
        super.onEventMainThread(event)
        activity.finish()
    }
}
