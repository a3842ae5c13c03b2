/*
 * Event that carries a possibly null DecorateCenterItem and a required, non-null tabType string.
 */
package com.talvetra.vchat.module_profile.event

import com.talvetra.vchat.framework.event.BaseEvent
import com.talvetra.vchat.module_profile.model.data.entity.DecorateCenterItem

class DecorateCenterSelectEvent(val item: DecorateCenterItem?, val tabType: String) : BaseEvent() {
        }
