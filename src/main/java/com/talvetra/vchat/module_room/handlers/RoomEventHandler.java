/*
 * An abstract subscriber whose subclasses handle only BooleanEvent03 events.
 */
package com.talvetra.vchat.module_room.handlers;

import com.talvetra.vchat.app.common.event.BooleanEvent03;
import com.talvetra.vchat.framework.event.EventSubscriber;

import kotlin.Metadata;

@Metadata
public abstract class RoomEventHandler extends EventSubscriber<BooleanEvent03> {
}
