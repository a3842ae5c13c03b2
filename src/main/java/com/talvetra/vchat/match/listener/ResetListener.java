/*
 * Abstract subscriber whose event type is ResetEvent; subclasses provide the handling.
 */
package com.talvetra.vchat.match.listener;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.match.event.ResetEvent;

import kotlin.Metadata;

@Metadata
public abstract class ResetListener extends EventSubscriber<ResetEvent> {
}
