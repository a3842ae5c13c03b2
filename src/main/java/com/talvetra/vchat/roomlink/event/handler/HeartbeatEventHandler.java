/*
 * Abstract EventSubscriber base whose type argument is MusicPlayStatusEvent, so subclasses handle
 * that event type.
 */
package com.talvetra.vchat.roomlink.event.handler;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.roomlink.event.MusicPlayStatusEvent;

import kotlin.Metadata;

@Metadata
public abstract class HeartbeatEventHandler extends EventSubscriber<MusicPlayStatusEvent> {
}
