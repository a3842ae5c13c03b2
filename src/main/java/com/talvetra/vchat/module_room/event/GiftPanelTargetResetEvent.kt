package com.talvetra.vchat.module_room.event

import com.talvetra.vchat.framework.event.BaseEvent

/**
 * Posted when the gift panel's send target has to be chosen again; carries no data.
 */
class GiftPanelTargetResetEvent : BaseEvent()
