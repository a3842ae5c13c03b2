/*
 * Abstract EventSubscriber base typed to RoomMessageEvent; subclasses read the wrapped
 * RoomMessage.
 */
package com.talvetra.vchat.roomlink.event.handler;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.roomlink.event.RoomMessageEvent;

import kotlin.Metadata;

@Metadata
public abstract class RoomMessageEventHandler extends EventSubscriber<RoomMessageEvent> {
}
