/*
 * Abstract base for subscribers of RoomEmotionRepository events, adding nothing to
 * EventSubscriber.
 */
package com.talvetra.vchat.module_room.emotion.event;

import com.talvetra.vchat.framework.event.EventSubscriber;

import kotlin.Metadata;

@Metadata
public abstract class RoomEmotionRepositoryHost extends EventSubscriber<RoomEmotionRepository> {
}
