/*
 * Abstract EventSubscriber base typed to RoleChangeEvent; concrete subclasses supply the handling.
 */
package com.talvetra.vchat.roomlink.event.handler;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.roomlink.event.RoleChangeEvent;

import kotlin.Metadata;

@Metadata
public abstract class RoleChangeEventHandler extends EventSubscriber<RoleChangeEvent> {
}
