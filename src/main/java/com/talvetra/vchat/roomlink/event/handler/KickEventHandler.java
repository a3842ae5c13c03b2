/*
 * Abstract EventSubscriber base typed to KickEvent; concrete subclasses supply the handling.
 */
package com.talvetra.vchat.roomlink.event.handler;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.roomlink.event.KickEvent;

import kotlin.Metadata;

@Metadata
public abstract class KickEventHandler extends EventSubscriber<KickEvent> {
}
