/*
 * Abstract EventSubscriber base typed to PayloadEvent; subclasses receive its untyped payload.
 */
package com.talvetra.vchat.roomlink.event.handler;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.roomlink.event.PayloadEvent;

import kotlin.Metadata;

@Metadata
public abstract class PayloadEventHandler extends EventSubscriber<PayloadEvent> {
}
