/*
 * Abstract subscriber whose event type is StopEvent; subclasses provide the handling.
 */
package com.talvetra.vchat.match.listener;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.match.event.StopEvent;

import kotlin.Metadata;

@Metadata
public abstract class StopListener extends EventSubscriber<StopEvent> {
}
