/*
 * Abstract EventSubscriber base whose type argument is UserEntryEvent, binding subclasses to it.
 */
package com.talvetra.vchat.roomlink.event.handler;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.roomlink.event.UserEntryEvent;

import kotlin.Metadata;

@Metadata
public abstract class SessionEventHandler extends EventSubscriber<UserEntryEvent> {
}
