package com.talvetra.vchat.module_room.eventcenter.event

import com.talvetra.vchat.framework.event.BaseEvent
import com.talvetra.vchat.module_room.diamondgift.bean.GiftPanelCustom

/**
 * Posted when a gift of the gift panel is selected; carries the selected gift.
 */
class GiftSelectedEvent(val gift: GiftPanelCustom?) : BaseEvent()
