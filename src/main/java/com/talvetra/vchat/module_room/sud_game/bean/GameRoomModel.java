/*
 * Event type that adds no fields or methods to BaseEvent.
 */
package com.talvetra.vchat.module_room.sud_game.bean;

import com.talvetra.vchat.framework.event.BaseEvent;

import kotlin.Metadata;

@Metadata
public final class GameRoomModel extends BaseEvent
{
}
