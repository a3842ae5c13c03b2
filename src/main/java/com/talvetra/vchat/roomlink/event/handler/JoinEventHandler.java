/*
 * Abstract EventSubscriber base typed to JoinEvent; concrete subclasses supply the handling.
 */
package com.talvetra.vchat.roomlink.event.handler;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.roomlink.event.JoinEvent;

import kotlin.Metadata;

@Metadata
public abstract class JoinEventHandler extends EventSubscriber<JoinEvent> {
}
