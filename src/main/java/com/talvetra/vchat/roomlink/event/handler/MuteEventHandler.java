/*
 * Abstract EventSubscriber base typed to MuteEvent; concrete subclasses supply the handling.
 */
package com.talvetra.vchat.roomlink.event.handler;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.roomlink.event.MuteEvent;

import kotlin.Metadata;

@Metadata
public abstract class MuteEventHandler extends EventSubscriber<MuteEvent> {
}
