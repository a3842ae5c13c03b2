/*
 * Abstract subscriber whose event type is CloseEvent; subclasses provide the handling.
 */
package com.talvetra.vchat.match.listener;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.match.event.CloseEvent;

import kotlin.Metadata;

@Metadata
public abstract class CloseListener extends EventSubscriber<CloseEvent> {
}
