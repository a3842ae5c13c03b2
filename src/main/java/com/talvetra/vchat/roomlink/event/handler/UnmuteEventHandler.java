/*
 * Abstract EventSubscriber base typed to UnmuteEvent; concrete subclasses supply the handling.
 */
package com.talvetra.vchat.roomlink.event.handler;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.roomlink.event.UnmuteEvent;

import kotlin.Metadata;

@Metadata
public abstract class UnmuteEventHandler extends EventSubscriber<UnmuteEvent> {
}
