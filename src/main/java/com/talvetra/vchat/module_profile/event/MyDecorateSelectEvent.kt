/*
 * Event that carries a possibly null MyDecorateItem and a required, non-null tabType string.
 */
package com.talvetra.vchat.module_profile.event

import com.talvetra.vchat.framework.event.BaseEvent
import com.talvetra.vchat.module_profile.model.data.entity.MyDecorateItem

class MyDecorateSelectEvent(val item: MyDecorateItem?, val tabType: String) : BaseEvent() {
        }
