package com.talvetra.vchat.module_room.handlers;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_room.eventcenter.event.RoomMessageEvent;

import kotlin.Metadata;

/**
 * 接收房间相关事件
 */
@Metadata
public abstract class RoomMessageHandler extends EventSubscriber<RoomMessageEvent> {
}
