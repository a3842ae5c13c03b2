/*
 * Abstract EventSubscriber base whose type argument pins subclasses to FlagEvent.
 */
package com.talvetra.vchat.roomlink.event.handler;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.roomlink.event.FlagEvent;

import kotlin.Metadata;

@Metadata
public abstract class FlagEventHandler extends EventSubscriber<FlagEvent> {
}
