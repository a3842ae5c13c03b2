/*
 * Subscriber that hands each event, as a report-submit event, to the parent's finish handling,
 * then returns early when the event or its data is null.
 */
package com.talvetra.vchat.module_profile.view.fragment

import com.talvetra.vchat.app.common.event.ReportSubmitEvent
import com.talvetra.vchat.bb.common.subscriber.ActivityFinishSubscriber
import com.talvetra.vchat.framework.event.BaseEvent

class ProfileChangeSubscriber : ActivityFinishSubscriber() {
    override fun onEventMainThread(event: BaseEvent?) {
        // Routes the base callback to the typed overload below.
        onEventMainThread(event as ReportSubmitEvent?)
    }

    fun onEventMainThread(reportEvent: ReportSubmitEvent?) {
        // Parent handling runs before the null checks.
        super.onEventMainThread(reportEvent)
        if (null == reportEvent) return
        if (reportEvent.data == null) return
        if ("5" != reportEvent.type) {
        }
    }
}
