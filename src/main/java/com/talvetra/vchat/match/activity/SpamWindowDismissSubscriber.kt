/*
 * Receives SpamWindowDismissEvent on the main thread and closes the given activity, which
 * registers this subscriber in onCreate and unregisters it in finish.
 */
package com.talvetra.vchat.match.activity

import com.talvetra.vchat.app.common.event.SpamWindowDismissEvent
import com.talvetra.vchat.framework.event.EventSubscriber

class SpamWindowDismissSubscriber(private val activity: AccompanyPlayerActivity) : EventSubscriber<SpamWindowDismissEvent>() {
    override fun onEventMainThread(event: SpamWindowDismissEvent) {
        super.onEventMainThread(event)
        activity.finish()
    }
}
