package com.talvetra.vchat.module_room.eventcenter.event

import com.talvetra.vchat.framework.event.BaseEvent

/**
 * Posted when the emotion animation that a member sent finished playing; carries that member's id.
 */
class OwnEmotionFinishedEvent(val userId: String?) : BaseEvent()
