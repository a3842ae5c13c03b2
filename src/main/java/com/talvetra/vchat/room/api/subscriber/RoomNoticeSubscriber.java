/*
 * Abstract subscriber base bound to RoomRequest events; subclasses supply the handling.
 */
package com.talvetra.vchat.room.api.subscriber;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.room.api.event.RoomRequest;

public abstract class RoomNoticeSubscriber extends EventSubscriber<RoomRequest> {

}
