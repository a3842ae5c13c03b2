/*
 * Abstract EventSubscriber base whose type argument is CountEvent, binding subclasses to it.
 */
package com.talvetra.vchat.roomlink.event.handler;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.roomlink.event.CountEvent;

import kotlin.Metadata;

@Metadata
public abstract class PingEventHandler extends EventSubscriber<CountEvent> {
}
