/*
 * Abstract EventSubscriber base typed to ResetEvent; concrete subclasses supply the handling.
 */
package com.talvetra.vchat.roomlink.event.handler;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.roomlink.event.ResetEvent;

import kotlin.Metadata;

@Metadata
public abstract class ResetEventHandler extends EventSubscriber<ResetEvent> {
}
