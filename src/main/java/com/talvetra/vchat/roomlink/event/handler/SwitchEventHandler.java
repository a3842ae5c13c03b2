/*
 * Abstract EventSubscriber base whose type argument is OnMicUserEvent, binding subclasses to it.
 */
package com.talvetra.vchat.roomlink.event.handler;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.roomlink.event.OnMicUserEvent;

import kotlin.Metadata;

@Metadata
public abstract class SwitchEventHandler extends EventSubscriber<OnMicUserEvent> {
}
