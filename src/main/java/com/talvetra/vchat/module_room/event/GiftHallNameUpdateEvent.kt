package com.talvetra.vchat.module_room.event

import com.talvetra.vchat.framework.event.BaseEvent

/**
 * Posted when the gift panel's hall (week star) names were reloaded; carries no data.
 */
class GiftHallNameUpdateEvent : BaseEvent()
