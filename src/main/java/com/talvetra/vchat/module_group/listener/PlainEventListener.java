/*
 * Abstract subscriber base bound to PlainEvent; subclasses supply the handling for that event
 * type.
 */
package com.talvetra.vchat.module_group.listener;

import kotlin.Metadata;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_group.event.PlainEvent;

@Metadata
public abstract class PlainEventListener extends EventSubscriber<PlainEvent> {
}
