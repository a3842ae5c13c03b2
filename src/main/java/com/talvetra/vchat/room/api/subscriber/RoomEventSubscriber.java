/*
 * Abstract subscriber base bound to RoomApiParams events; subclasses supply the handling.
 */
package com.talvetra.vchat.room.api.subscriber;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.room.api.event.RoomApiParams;

public abstract class RoomEventSubscriber extends EventSubscriber<RoomApiParams> {

}
