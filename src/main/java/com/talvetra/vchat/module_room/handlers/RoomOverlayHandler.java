/*
 * An abstract subscriber whose subclasses handle only RoomPopupDismissEvent events.
 */
package com.talvetra.vchat.module_room.handlers;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_room.event.RoomPopupDismissEvent;

import kotlin.Metadata;

@Metadata
public abstract class RoomOverlayHandler extends EventSubscriber<RoomPopupDismissEvent> {
}
