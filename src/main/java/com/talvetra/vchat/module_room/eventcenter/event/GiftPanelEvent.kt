/*
 * Event carrying an optional GiftPanelCustom and RoomMemberInfo; both default to null, so either,
 * both or neither may be given.
 */
package com.talvetra.vchat.module_room.eventcenter.event

import com.talvetra.vchat.framework.event.BaseEvent
import com.talvetra.vchat.bb.common.entity.RoomMemberInfo
import com.talvetra.vchat.module_room.diamondgift.bean.GiftPanelCustom

class GiftPanelEvent(val custom: GiftPanelCustom? = null, val info: RoomMemberInfo? = null): BaseEvent()
