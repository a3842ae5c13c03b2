/*
 * Abstract subscriber whose event type is PositionEvent; subclasses provide the handling.
 */
package com.talvetra.vchat.match.listener;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.match.event.PositionEvent;

import kotlin.Metadata;

@Metadata
public abstract class PositionListener extends EventSubscriber<PositionEvent> {
}
