/*
 * An event type with no fields of its own, carried over the BaseEvent framework.
 */
package com.talvetra.vchat.module_room.emotion.event;

import com.talvetra.vchat.framework.event.BaseEvent;

import kotlin.Metadata;

@Metadata
public final class RoomEmotionRepository extends BaseEvent {
}
