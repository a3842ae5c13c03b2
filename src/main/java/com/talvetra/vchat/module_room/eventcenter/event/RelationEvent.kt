package com.talvetra.vchat.module_room.eventcenter.event

import com.talvetra.vchat.framework.event.BaseEvent

/**
 * 关注更新
 */
class RelationEvent(val relation: String, val relationInfo: RelationWithAll?): BaseEvent()
