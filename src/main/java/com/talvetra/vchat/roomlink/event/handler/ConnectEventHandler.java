/*
 * Abstract EventSubscriber base whose type argument pins subclasses to ConnectEvent.
 */
package com.talvetra.vchat.roomlink.event.handler;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.roomlink.event.ConnectEvent;

import kotlin.Metadata;

@Metadata
public abstract class ConnectEventHandler extends EventSubscriber<ConnectEvent> {
}
