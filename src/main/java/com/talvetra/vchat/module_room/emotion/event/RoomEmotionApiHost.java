package com.talvetra.vchat.module_room.emotion.event;

import com.talvetra.vchat.framework.event.EventSubscriber;

import kotlin.Metadata;

/**
 * Base for subscribers that react to EmotionEvent; it adds nothing to EventSubscriber.
 */
@Metadata
public abstract class RoomEmotionApiHost extends EventSubscriber<EmotionEvent> {
}
