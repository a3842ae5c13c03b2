/*
 * Abstract subscriber base bound to RoomTextEvent, so subclasses receive those events and their
 * text.
 */
package com.talvetra.vchat.room.api.subscriber;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.room.api.event.RoomTextEvent;

public abstract class RoomTextEventSubscriber extends EventSubscriber<RoomTextEvent> {

}
