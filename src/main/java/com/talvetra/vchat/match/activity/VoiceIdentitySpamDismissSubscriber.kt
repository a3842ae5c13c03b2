/*
 * Listens for spam-window dismiss events and closes the record activity it was built with as soon
 * as one arrives.
 */
package com.talvetra.vchat.match.activity

import com.talvetra.vchat.app.common.event.SpamWindowDismissEvent
import com.talvetra.vchat.framework.event.EventSubscriber
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class VoiceIdentitySpamDismissSubscriber(activity: VoiceIdentityRecordActivity) : EventSubscriber<SpamWindowDismissEvent>() {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    private val activity: VoiceIdentityRecordActivity


    init {
        this.activity = activity
    }

    /**
     * The base handler runs first, then the activity is finished; every such event finishes it,
     * with no check of the event's contents.
     */
    override fun onEventMainThread(event: SpamWindowDismissEvent) {
        if (PatchProxy.proxy(arrayOf<Any?>(event), this, changeQuickRedirect, false, 26545, arrayOf<Class<*>>(SpamWindowDismissEvent::class.java), Void.TYPE).isSupported) {
            return
        }
        super.onEventMainThread(event)
        activity.finish()
    }
}
