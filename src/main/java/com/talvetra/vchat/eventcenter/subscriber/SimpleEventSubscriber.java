/*
 * Abstract subscriber base that binds the framework's event type to the payload-free SimpleEvent.
 */
package com.talvetra.vchat.eventcenter.subscriber;

import com.talvetra.vchat.eventcenter.event.SimpleEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

import kotlin.Metadata;

@Metadata
public abstract class SimpleEventSubscriber extends EventSubscriber<SimpleEvent> {
}
